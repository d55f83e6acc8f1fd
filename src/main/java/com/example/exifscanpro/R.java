package com.example.exifscanpro;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2131034145;
        public static int d4 = 2131034171;
        public static int dark_orange = 2131034172;
        public static int grey = 2131034219;
        public static int ic_launcher_background = 2131034222;
        public static int light_orange = 2131034223;
        public static int orange = 2131034880;
        public static int purple_200 = 2131034889;
        public static int purple_500 = 2131034890;
        public static int purple_700 = 2131034891;
        public static int teal_200 = 2131034904;
        public static int teal_700 = 2131034905;
        public static int white = 2131034910;
        public static int white_translucent = 2131034911;
    }

    public static final class drawable {
        private drawable() {}

        public static int app_bg = 2131165304;
        public static int app_icon = 2131165305;
        public static int bg = 2131165308;
        public static int exif_menu = 2131165343;
        public static int ic_delete = 2131165355;
        public static int ic_launcher_background = 2131165357;
        public static int ic_launcher_foreground = 2131165358;
        public static int sunrise = 2131165441;
        public static int sunset = 2131165442;
        public static int webseite = 2131165446;
    }

    public static final class font {
        private font() {}

        public static int extra_bold = 2131230720;
        public static int light = 2131230721;
        public static int semi_bold = 2131230722;
        public static int ultra_light = 2131230723;
    }

    public static final class id {
        private id() {}

        public static int buttonCancel = 2131296347;
        public static int buttonConfirm = 2131296348;
        public static int buttonFetchByLocation = 2131296349;
        public static int buttonRefreshGps = 2131296351;
        public static int deleteExifButton = 2131296390;
        public static int dialogMessage = 2131296397;
        public static int dialogTitle = 2131296398;
        public static int editTextLocation = 2131296417;
        public static int fileInfoLayout = 2131296431;
        public static int imageView = 2131296469;
        public static int infoText = 2131296472;
        public static int listView = 2131296491;
        public static int menu_delete = 2131296518;
        public static int menu_export = 2131296519;
        public static int menu_info = 2131296520;
        public static int menu_sun = 2131296521;
        public static int menu_tools = 2131296522;
        public static int okButton = 2131296572;
        public static int optionsMenuButton = 2131296588;
        public static int saveButton = 2131296620;
        public static int selectImageButton = 2131296641;
        public static int sourceText = 2131296656;
        public static int sunriseText = 2131296679;
        public static int sunsetText = 2131296680;
        public static int textExif = 2131296700;
        public static int textFileName = 2131296701;
        public static int textFileSize = 2131296702;
        public static int textLabel = 2131296703;
        public static int textMessage = 2131296704;
        public static int textValue = 2131296709;
        public static int toolbar = 2131296724;
        public static int toolsWebView = 2131296725;
        public static int versionText = 2131296745;
        public static int websiteLink = 2131296754;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131492892;
        public static int activity_sun_data = 2131492893;
        public static int activity_tools = 2131492894;
        public static int dialog_confirm_delete = 2131492911;
        public static int dialog_exif_description = 2131492912;
        public static int dialog_info = 2131492913;
        public static int item_exif_entry = 2131492916;
        public static int item_exif_two_lines = 2131492917;
    }

    public static final class menu {
        private menu() {}

        public static int exif_item_menu = 2131623936;
        public static int main_menu = 2131623937;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131820572;
        public static int dateigr_e = 2131820611;
        public static int dateiname = 2131820612;
    }

    public static final class style {
        private style() {}

        public static int PopupMenu = 2131886416;
        public static int Theme_ExifEditPro = 2131886644;
        public static int Theme_splash = 2131886725;
        public static int ToolbarTitleStyle = 2131886840;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
    }
}
