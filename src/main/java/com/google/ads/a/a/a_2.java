package com.google.ads.a.a;

import com.google.android.gms.internal.mn;
import com.google.android.gms.internal.ms;
import com.google.android.gms.internal.mt;
import com.google.android.gms.internal.mw;
import com.google.android.gms.internal.zzsn;

public interface a_2 {

    /**
     * Nano protobuf message holding a single string field (field number 1).
     */
    public static final class a_3 extends mt {
        private static volatile a_3[] b;
        public String a;

        public a_3() {
            b();
        }

        public static a_3 a(byte[] data) {
            return mt.a(new a_3(), data);
        }

        /**
         * The shared empty array is created lazily once, using double-checked locking on the
         * volatile field.
         */
        public static a_3[] a() {
            if (b == null) {
                synchronized (ms.a) {
                    if (b == null) {
                        b = new a_3[0];
                    }
                }
            }
            return b;
        }

        public static a_3 b(mn input) {
            return new a_3().a(input);
        }

        public a_3 a(mn input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    // Tag 0 means the input is exhausted, so parsing ends and returns this
                    // message.
                    case 0:
                        break;
                    // Tag 10 is field 1 with the length-delimited wire type: (1 << 3) | 2.
                    case 10:
                        this.a = input.i();
                        continue;
                    default:
                        // Unknown fields are skipped; stop when they can't be
                        if (!mw.a(input, tag)) {
                            break;
                        }
                        continue;
                }
                return this;
            }
        }

        @Override
        protected int c() {
            int size = super.c();
            // The empty default is neither sized nor written, matching the write method below. The
            // field must not be null because equals is called on it.
            if (!this.a.equals("")) {
                return size + zzsn.b(1, this.a);
            }
            return size;
        }

        @Override
        public void a(zzsn output) throws zzsn.zza {
            if (!this.a.equals("")) {
                output.a(1, this.a);
            }
            super.a(output);
        }

        public a_3 b() {
            this.a = "";
            this.S = -1;
            return this;
        }

        @Override
        public mt c(mn input) {
            return a(input);
        }
    }
}
