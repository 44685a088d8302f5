package com.melrovel.library.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MD5UtilTest {

    /** MainApiIO signs requests with md5 of the sha1 hex, both as lower-case hex. */
    @Test
    public void signDigestIsMd5OfSha1Hex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc"));
        assertEquals("74076346dee6d87ffe0f2f069dda57bb", MD5Util.sha1AndMd5("abc"));
    }
}
