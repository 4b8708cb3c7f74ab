package com.torrenix;

/**
 * Holds view ids as int constants, grouped in the nested Ids class.
 */
public final class ViewIds { 

	/**
	 * Values run one apart in declaration order, from 2131230720 for ALT to 2131230877 for
	 * wrap_content, 158 ids in all. No two may share a value, since each names a single view.
	 */
	public static final class Ids { 

		public static final int ALT = 2131230720;

		public static final int CTRL = 2131230721;

		public static final int FUNCTION = 2131230722;

		public static final int META = 2131230723;

		public static final int SHIFT = 2131230724;

		public static final int SYM = 2131230725;

		public static final int action_bar = 2131230726;

		public static final int action_bar_activity_content = 2131230727;

		public static final int action_bar_container = 2131230728;

		public static final int action_bar_root = 2131230729;

		public static final int action_bar_spinner = 2131230730;

		public static final int action_bar_subtitle = 2131230731;

		public static final int action_bar_title = 2131230732;

		public static final int action_container = 2131230733;

		public static final int action_context_bar = 2131230734;

		public static final int action_divider = 2131230735;

		public static final int action_image = 2131230736;

		public static final int action_menu_divider = 2131230737;

		public static final int action_menu_presenter = 2131230738;

		public static final int action_mode_bar = 2131230739;

		public static final int action_mode_bar_stub = 2131230740;

		public static final int action_mode_close_button = 2131230741;

		public static final int action_text = 2131230742;

		public static final int actions = 2131230743;

		public static final int activity_chooser_view_content = 2131230744;

		public static final int activity_main = 2131230745;

		public static final int add = 2131230746;

		public static final int alertTitle = 2131230747;

		public static final int all = 2131230748;

		public static final int allDuration = 2131230749;

		public static final int always = 2131230750;

		public static final int async = 2131230751;

		public static final int beginning = 2131230752;

		public static final int blocking = 2131230753;

		public static final int bottom = 2131230754;

		public static final int btPlayControl = 2131230755;

		public static final int btn_capture = 2131230756;

		public static final int btn_clear = 2131230757;

		/**
		 * Declared without a value and set in the static block, so unlike the ids above it is not
		 * a compile-time constant. Callers read the field at run time instead of copying the
		 * number in, and it cannot serve as a switch case label.
		 */
		public static final int btn_open_or_close;

		public static final int btn_send = 2131230759;

		public static final int buttonPanel = 2131230760;

		/**
		 * Set in the static block below, like btn_open_or_close. The next id follows it as
		 * 2131230762.
		 */
		public static final int cb_hex;

		public static final int cb_hex_rev;

		public static final int center = 2131230763;

		public static final int center_horizontal = 2131230764;

		public static final int center_vertical = 2131230765;

		public static final int checkbox = 2131230766;

		public static final int chronometer = 2131230767;

		public static final int clip_horizontal = 2131230768;

		public static final int clip_vertical = 2131230769;

		public static final int collapseActionView = 2131230770;

		public static final int contentPanel = 2131230771;

		public static final int currentDuration = 2131230772;

		public static final int custom = 2131230773;

		public static final int customPanel = 2131230774;

		public static final int decor_content_parent = 2131230775;

		public static final int default_activity_button = 2131230776;

		/**
		 * Set in the static block as 2131230777, between custom-related ids and disableHome.
		 */
		public static final int deviceList;

		public static final int disableHome = 2131230778;

		public static final int edit_query = 2131230779;

		public static final int end = 2131230780;

		/**
		 * Set in the static block as 2131230781, like btn_open_or_close.
		 */
		public static final int et_write_data;

		public static final int expand_activities_button = 2131230782;

		public static final int expanded_menu = 2131230783;

		public static final int fill = 2131230784;

		public static final int fill_horizontal = 2131230785;

		public static final int fill_vertical = 2131230786;

		public static final int forever = 2131230787;

		public static final int home = 2131230788;

		public static final int homeAsUp = 2131230789;

		public static final int icon = 2131230790;

		public static final int icon_group = 2131230791;

		public static final int ifRoom = 2131230792;

		public static final int image = 2131230793;

		public static final int info = 2131230794;

		public static final int italic = 2131230795;

		public static final int item_touch_helper_previous_elevation = 2131230796;

		public static final int left = 2131230797;

		public static final int linContent = 2131230798;

		public static final int line1 = 2131230799;

		public static final int line3 = 2131230800;

		public static final int listMode = 2131230801;

		public static final int list_item = 2131230802;

		public static final int message = 2131230803;

		public static final int middle = 2131230804;

		public static final int multiply = 2131230805;

		public static final int never = 2131230806;

		public static final int none = 2131230807;

		public static final int normal = 2131230808;

		public static final int notification_background = 2131230809;

		public static final int notification_main_column = 2131230810;

		public static final int notification_main_column_container = 2131230811;

		public static final int parentPanel = 2131230812;

		public static final int progress_circular = 2131230813;

		public static final int progress_horizontal = 2131230814;

		public static final int radio = 2131230815;

		public static final int right = 2131230816;

		public static final int right_icon = 2131230817;

		public static final int right_side = 2131230818;

		/**
		 * Set in the static block as 2131230819, filling the gap after right_side.
		 */
		public static final int screen;

		public static final int scrollIndicatorDown = 2131230820;

		public static final int scrollIndicatorUp = 2131230821;

		public static final int scrollView = 2131230822;

		public static final int search_badge = 2131230823;

		public static final int search_bar = 2131230824;

		public static final int search_button = 2131230825;

		public static final int search_close_btn = 2131230826;

		public static final int search_edit_frame = 2131230827;

		public static final int search_go_btn = 2131230828;

		public static final int search_mag_icon = 2131230829;

		public static final int search_plate = 2131230830;

		public static final int search_src_text = 2131230831;

		public static final int search_voice_btn = 2131230832;

		public static final int seekBar = 2131230833;

		public static final int select_dialog_listview = 2131230834;

		public static final int shortcut = 2131230835;

		public static final int showCustom = 2131230836;

		public static final int showHome = 2131230837;

		public static final int showTitle = 2131230838;

		/**
		 * This id and the next three spinner ids are set in the static block, 2131230839 through
		 * 2131230842.
		 */
		public static final int sp_baudrate;

		public static final int sp_data;

		public static final int sp_parity;

		public static final int sp_stop;

		public static final int spacer = 2131230843;

		public static final int split_action_bar = 2131230844;

		public static final int src_atop = 2131230845;

		public static final int src_in = 2131230846;

		public static final int src_over = 2131230847;

		public static final int start = 2131230848;

		public static final int submenuarrow = 2131230849;

		public static final int submit_area = 2131230850;

		/**
		 * Set in the static block as 2131230851, between submit_area and tabMode.
		 */
		public static final int sv_result;

		public static final int tabMode = 2131230852;

		public static final int tag_transition_group = 2131230853;

		public static final int text = 2131230854;

		public static final int text2 = 2131230855;

		public static final int textSpacerNoButtons = 2131230856;

		public static final int textSpacerNoTitle = 2131230857;

		public static final int time = 2131230858;

		public static final int title = 2131230859;

		public static final int titleDividerNoCustom = 2131230860;

		public static final int title_template = 2131230861;

		public static final int top = 2131230862;

		public static final int topPanel = 2131230863;

		/**
		 * tvFlag and the six tv_ ids after it are set in the static block, 2131230864 through
		 * 2131230870.
		 */
		public static final int tvFlag;

		public static final int tv_abnormalDataCount;

		public static final int tv_loseDataCount;

		public static final int tv_receiveDataCount;

		public static final int tv_receive_number;

		public static final int tv_result;

		public static final int tv_sendDataCount;

		public static final int uniform = 2131230871;

		public static final int up = 2131230872;

		/**
		 * Set in the static block as 2131230873, between up and useLogo.
		 */
		public static final int usb_title;

		public static final int useLogo = 2131230874;

		public static final int video = 2131230875;

		public static final int withText = 2131230876;

		public static final int wrap_content = 2131230877;

		static {
			btn_open_or_close = 2131230758;
			cb_hex = 2131230761;
			cb_hex_rev = 2131230762;
			deviceList = 2131230777;
			et_write_data = 2131230781;
			screen = 2131230819;
			sp_baudrate = 2131230839;
			sp_data = 2131230840;
			sp_parity = 2131230841;
			sp_stop = 2131230842;
			sv_result = 2131230851;
			tvFlag = 2131230864;
			tv_abnormalDataCount = 2131230865;
			tv_loseDataCount = 2131230866;
			tv_receiveDataCount = 2131230867;
			tv_receive_number = 2131230868;
			tv_result = 2131230869;
			tv_sendDataCount = 2131230870;
			usb_title = 2131230873;
		}
	} 
}
