package com.alvimex.vikramthakor.best.ringtone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void sizeIsKilobytesUpToAndAt1024AndMegabytesAbove() {
        assertEquals("512.00 KB", Utils.getInstance().getSize("512"));
        assertEquals("1024.00 KB", Utils.getInstance().getSize("1024"));
        assertEquals("1.50 MB", Utils.getInstance().getSize("1536"));
        assertEquals("10.00 KB", Utils.getInstance().getSize("unknown"));
    }
}
