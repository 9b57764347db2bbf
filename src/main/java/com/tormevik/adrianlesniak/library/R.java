package com.tormevik.adrianlesniak.library;

public final class R {
    public static final class string {
        public static final int app_name = 2131230792;
    }

    public static final class drawable {
        public static final int flip_flop_32= 2130837656;
        public static final int intersect_20= 2130837661;
        public static final int map_marker_15= 2130837662;
        public static final int mini_balls_12= 2130837672;
        public static final int pacman_10= 2130837675;
        public static final int pulse_8= 2130837680;
        public static final int radar_16= 2130837682;
        public static final int ring_race_18= 2130837684;
        public static final int running_snake_24= 2130837686;
        public static final int searching_18= 2130837687;
        public static final int skype_29= 2130837692;
        public static final int snake_3d_8= 2130837693;
        public static final int spin_fade_18= 2130837694;
        public static final int spinning_gear_10= 2130837695;
        public static final int time_machine_8= 2130837699;
        public static final int windows_8_loader_75= 2130837708;
    }

    public static final class attr {
        public static final int loaderFrameDelay= 2130772078;
        public static final int loaderType= 2130772077;
    }

    public static final class styleable {
        public static final int[] LoaderView= {
                R.attr.loaderType, R.attr.loaderFrameDelay
        };
        public static final int LoaderView_loaderFrameDelay= 1;
        public static final int LoaderView_loaderType= 0;
    }
}
