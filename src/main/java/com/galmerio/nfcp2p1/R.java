package com.galmerio.nfcp2p1;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int binf=0x7f030000;
        public static final int bopt=0x7f030001;
        public static final int bquest=0x7f030002;
        public static final int ic_launcher=0x7f030003;
        public static final int icon=0x7f030004;
        public static final int galmerio=0x7f030005;
        public static final int logokyocera=0x7f030006;
        public static final int logonfc=0x7f030007;
    }
    public static final class layout {
        public static final int activity_copyrights=0x7f050000;
        public static final int activity_main=0x7f050001;
        public static final int activity_option=0x7f050002;
    }
    public static final class menu {
        public static final int copyrights=0x7f060000;
        public static final int main=0x7f060001;
        public static final int option=0x7f060002;
    }
    public static final class string {
        public static final int action_settings=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int copyrights=0x7f070002;
        public static final int hello_world=0x7f070003;
        public static final int imgdescription=0x7f070004;
        public static final int kyoceraprintfollow=0x7f070005;
        public static final int kyoceratwn4=0x7f070006;
        public static final int title_activity_copyrights=0x7f070007;
        public static final int title_activity_option=0x7f070008;
        public static final int trademark=0x7f070009;
        public static final int txtIMEI=0x7f07000a;
        public static final int txtOption=0x7f07000b;
        public static final int txtUseDeviceID=0x7f07000c;
        public static final int txtWiFiMAC=0x7f07000d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int MyDefaultStyle=0x7f080002;
    }
    public static final class color {
        public static final int background=0x7f010000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f020000;
        public static final int activity_vertical_margin=0x7f020001;
    }
    public static final class id {
        public static final int GalmerioLogo=0x7f040000;
        public static final int NFCLogo=0x7f040001;
        public static final int action_settings=0x7f040002;
        public static final int bInf=0x7f040003;
        public static final int bOption=0x7f040004;
        public static final int bQuest=0x7f040005;
        public static final int idRFID=0x7f040006;
        public static final int rbUseDeviceID=0x7f040007;
        public static final int rbUseIMEI=0x7f040008;
        public static final int rbUseWiFiMAC=0x7f040009;
    }
}
