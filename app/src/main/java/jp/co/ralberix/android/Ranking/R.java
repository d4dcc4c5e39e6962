package jp.co.ralberix.android.Ranking;

public final class R {
    public static final class drawable {
        public static final int left = 2130837578;
        public static final int none = 2130837583;
        public static final int reload = 2130837609;
        public static final int right = 2130837613;
        public static final int trash = 2130837634;
    }

    public static final class id {
        public static final int model = 2131230821;
        public static final int name = 2131230820;
        public static final int rank = 2131230767;
        public static final int reserve = 2131230822;
        public static final int value = 2131230768;
    }

    public static final class layout {
        public static final int local_ranking_row = 2130903043;
        public static final int world_ranking_row = 2130903052;
    }

    public static final class string {
        public static final int cancel = 2131099704;
        public static final int confirm_delete = 2131099708;
        public static final int empty_data_local = 2131099710;
        public static final int empty_data_world = 2131099709;
        public static final int footer_local = 2131099698;
        public static final int footer_world = 2131099699;
        public static final int header_back = 2131099694;
        public static final int header_regist = 2131099695;
        public static final int header_title_local = 2131099696;
        public static final int header_title_world = 2131099697;
        public static final int input_name = 2131099705;
        public static final int ok = 2131099703;
        public static final int rank_in_local = 2131099700;
        public static final int rank_in_world = 2131099706;
        public static final int regist_world_ranking = 2131099702;
        public static final int register_failed = 2131099707;
        public static final int show_ranking = 2131099701;
    }
}
