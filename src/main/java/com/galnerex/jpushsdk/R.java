package com.galnerex.jpushsdk;

public final class R {
	private R() {
	}

	public static final class id {
		private id() {
		}

		public static final int actionbarLayoutId = 2131296458;
		public static final int msg_rec = 2131297733;
		public static final int bu_setTime = 2131296651;
		public static final int init = 2131297195;
		public static final int setting = 2131298284;
		public static final int resumePush = 2131298018;
		public static final int stopPush = 2131298350;
		public static final int setStyle1 = 2131298280;
		public static final int setStyle2 = 2131298281;
		public static final int et_alias = 2131296914;
		public static final int bt_alias = 2131296557;
		public static final int et_tag = 2131296939;
		public static final int bt_tag = 2131296560;
		public static final int tv_appkey = 2131298498;
		public static final int tv_imei = 2131298634;
		public static final int tv_package = 2131298705;
		public static final int tv_version = 2131298810;
		public static final int fullWebView = 2131297026;
		public static final int imgRichpushBtnBack = 2131297169;
		public static final int tvRichpushTitle = 2131298473;
		public static final int imgView = 2131297170;

		public static final int icon = 2131297098;
		public static final int text = 2131298399;
		public static final int title = 2131298439;

		public static final int m_icon = 2131297694;
		public static final int m_text = 2131297695;
		public static final int m_title = 2131297696;
		public static final int start_time = 2131298342;
		public static final int end_time = 2131296900;
		public static final int cb_monday = 2131296676;
		public static final int cb_tuesday = 2131296681;
		public static final int cb_wednesday = 2131296682;
		public static final int cb_thursday = 2131296680;
		public static final int cb_friday = 2131296674;
		public static final int cb_saturday = 2131296678;
		public static final int cb_sunday = 2131296679;
		public static final int layout_root = 2131297531;

	}

	public static final class layout {
		private layout() {
		}

		public static final int main = 2131427815;
		public static final int jpush_webview_layout = 2131427799;
		public static final int set_push_time = 2131427968;
		public static final int push_set_dialog = 2131427883;
		public static final int customer_notitfication_layout = 2131427512;
		public static final int customer_notitfication_layout_one = 2131427513;

	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ic_richpush_actionbar_divider = 2131231706;
		public static final int ic_richpush_actionbar_back = 2131231705;
		public static final int richpush_btn_selector = 2131232177;

		public static final int jpush_notification_icon = 2131231974;

		
		public static final int bottom_bg = 2131230973;
		public static final int top_bg = 2131232436;
		public static final int border_bg = 2131230972;
		public static final int corners_bg = 2131231136;
		public static final int stripes = 2131232354;
		public static final int tiledstripes = 2131232427;

	}

	public static final class style {
		private style() {
		}

		public static final int push_style = 2131689990;

		public static final int push_alias = 2131689989;

		public static final int push_tag = 2131689991;

	}

	public static final class string {
		private string() {
		}

		// 推送
		public static final int alias_hint = 2131624105;
		public static final int style_hint = 2131624860;
		public static final int tag_hint = 2131624866;

		// 错误提示
		public static final int error_network = 2131624298;
		public static final int error_alias_empty = 2131624293;
		public static final int error_style_empty = 2131624304;
		public static final int error_tag_empty = 2131624305;
		public static final int error_tag_gs_empty = 2131624306;

		// 其他
		public static final int app_name = 2131624108;
		public static final int hello = 2131624389;
		public static final int logining = 2131624476;
		public static final int setting_su = 2131624803;

	}
}
