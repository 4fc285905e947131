package com.jalsavia.VampirFree;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int imageButton1=0x7f050001;
        public static final int webview=0x7f050000;
    }
    public static final class layout {
        public static final int layout=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
