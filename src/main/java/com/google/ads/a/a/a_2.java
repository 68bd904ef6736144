/*
 * Defines a protobuf-nano message with one string field, number 1. Parsing reads tags in a loop
 * until tag 0 or an unknown field that cannot be skipped. Serialization writes nothing for an
 * empty string, so the size computation and writeTo must stay in step. A zero-length array is
 * shared lazily and created at most once.
 */
package com.google.ads.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface a_2 {

    /**
     * Nano protobuf message holding a single string field (field number 1).
     */
    public static final class a_3 extends MessageNano {
        /**
         * Volatile, so a thread that sees a non-null value sees the fully built array; it is
         * written only under LAZY_INIT_LOCK in emptyArray().
         */
        private static volatile a_3[] emptyArray;
        public String a;

        public a_3() {
            clear();
        }

        public static a_3 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new a_3(), data);
        }

        public static a_3[] emptyArray() {
            if (emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyArray == null) {
                        emptyArray = new a_3[0];
                    }
                }
            }
            return emptyArray;
        }

        public static a_3 parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new a_3().a(input);
        }

        /**
         * Merges into this instance and returns it. Tag 10 is field 1 with wire type 2,
         * length-delimited, since (1 << 3) | 2 = 10. A repeated field 1 overwrites the earlier
         * value.
         */
        public a_3 a(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        break;
                    case 10:
                        this.a = input.readString();
                        continue;
                    default:
                        // Unknown fields are skipped; stop when they can't be
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        continue;
                }
                return this;
            }
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // The empty string is the cleared default and is left off the wire, so "" and an
            // absent field parse the same way.
            if (!this.a.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(1, this.a);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.a.equals("")) {
                output.writeString(1, this.a);
            }
            super.writeTo(output);
        }

        public a_3 clear() {
            this.a = "";
            // A value of -1 marks the cached serialized size as not yet computed.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return a(input);
        }
    }
}
