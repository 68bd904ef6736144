package com.pelvatro.model.match;

public class MatchEvent {
    private CharSequence text;
    private long timeMillis;

    public MatchEvent(CharSequence text, long timeMillis) {
        this.text = text;
        this.timeMillis = timeMillis;
    }

    public CharSequence getText() {
        return text;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    /**
     * Integer division truncates toward zero, so 1999 ms gives 1 second.
     */
    public long getTimeSeconds() {
        return timeMillis / 1000;
    }

    /**
     * Events compare on the text's characters (not its styling spans) and whole second, so 1000 ms
     * and 1999 ms with equal text are equal; hashCode also uses seconds to stay consistent with
     * this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MatchEvent that = (MatchEvent) o;

        if (getTimeSeconds() != that.getTimeSeconds()) return false;
        return !(text != null ? that.text == null || !text.toString().equals(that.text.toString()) : that.text != null);

    }

    @Override
    public int hashCode() {
        int result = text != null ? text.toString().hashCode() : 0;
        result = 31 * result + (int) (getTimeSeconds() ^ (getTimeSeconds() >>> 32));
        return result;
    }
}
