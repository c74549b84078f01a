package com.alivc.videochat;

/**
 * 资源ID常量
 */
public final class R {
    /**
     * 资源文件中每一个资源的唯一标识符<br/>
     * 在资源用xml定义时，xml文件会被翻译为一个唯一的id值
     */
    public static final class id {
        public static final int audio_bitrate = 0x7f08005c;
        public static final int audio_fps = 0x7f08005d;
        public static final int back = 0x7f08005f;
        public static final int big_window_layout = 0x7f080064;
        public static final int clear = 0x7f080078;
        public static final int close = 0x7f08007c;
        public static final int close_relative = 0x7f08007d;
        public static final int cpu_change = 0x7f080085;
        public static final int current_cpu = 0x7f080087;
        public static final int current_mem = 0x7f080088;
        public static final int data_list = 0x7f08008d;
        public static final int diagram_list = 0x7f080097;
        public static final int log_check = 0x7f080128;
        public static final int mem_change = 0x7f08013c;
        public static final int opera_button = 0x7f080168;
        public static final int preview_button = 0x7f080179;
        public static final int pts = 0x7f08017f;
        public static final int push_button = 0x7f080181;
        public static final int push_chart_log = 0x7f080182;
        public static final int push_status_log = 0x7f080194;
        public static final int small_window_layout = 0x7f0801cf;
        public static final int stop = 0x7f0801e2;
        public static final int text = 0x7f0801f4;
        public static final int video_bitrate = 0x7f080236;
        public static final int video_fps = 0x7f080238;

        private id() {
        }
    }

    /** 布局资源 */
    public static final class layout {
        public static final int debug_view_big = 0x7f0b0022;
        public static final int debug_view_small = 0x7f0b0023;
        public static final int push_chart_log = 0x7f0b0079;
        public static final int push_status_log = 0x7f0b007b;

        private layout() {
        }
    }

    /** 定义了程序中所使用的string资源 */
    public static final class string {
        public static final int debug_aspd = 0x7f100060;
        public static final int debug_audiouploadlatest = 0x7f100061;
        public static final int debug_basic_data = 0x7f100062;
        public static final int debug_bitrate_control = 0x7f100063;
        public static final int debug_buffersizelatest = 0x7f100064;
        public static final int debug_cpu = 0x7f100065;
        public static final int debug_drop_audioupload = 0x7f100066;
        public static final int debug_drop_packet = 0x7f100067;
        public static final int debug_drop_videoupload = 0x7f100068;
        public static final int debug_fps = 0x7f100069;
        public static final int debug_fps_videocapture = 0x7f10006a;
        public static final int debug_fps_videoencode = 0x7f10006b;
        public static final int debug_fps_videorender = 0x7f10006c;
        public static final int debug_fps_videoupload = 0x7f10006d;
        public static final int debug_function_text = 0x7f10006e;
        public static final int debug_mem = 0x7f10006f;
        public static final int debug_queue_audioencode = 0x7f100070;
        public static final int debug_queue_audioupload = 0x7f100071;
        public static final int debug_queue_buffer = 0x7f100072;
        public static final int debug_queue_videoencode = 0x7f100073;
        public static final int debug_queue_videorender = 0x7f100074;
        public static final int debug_queue_videoupload = 0x7f100075;
        public static final int debug_res = 0x7f100076;
        public static final int debug_sendtimelatest = 0x7f100077;
        public static final int debug_spd = 0x7f100078;
        public static final int debug_system_data = 0x7f100079;
        public static final int debug_url = 0x7f10007a;
        public static final int debug_videouploadlatest = 0x7f10007b;
        public static final int debug_vspd = 0x7f10007c;

        private string() {
        }
    }

    /** The convenience class that implements the color resources. */
    public static final class color {
        public static final int black = 0x7f050024;
        public static final int light_black = 0x7f05007b;
        public static final int light_green = 0x7f05007c;
        public static final int light_red = 0x7f05007d;

        private color() {
        }
    }

    /** The convenience class that implements the drawable resources. */
    public static final class drawable {
        public static final int background_oval = 0x7f0700e6;
        public static final int background_rect = 0x7f0700e7;
        public static final int shape_oval_black = 0x7f0701b4;
        public static final int shape_rect_black = 0x7f0701b5;

        private drawable() {
        }
    }

    private R() {
    }
}
