package com.melrovel.library.io.tuple;

/**
 * An immutable pair; the API layer uses Tuple2&lt;Integer, String&gt; for (error code, message).
 */
public class Tuple2<A, B> {
    public final A _1;
    public final B _2;

    public Tuple2(A _1, B _2) {
        this._1 = _1;
        this._2 = _2;
    }
}
