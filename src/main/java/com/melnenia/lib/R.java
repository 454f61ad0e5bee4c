package com.melnenia.lib;

public final class R {
    public static final class raw {
        public static final int api = 2131099648;
    }
    public static final class string {
        public static final int check_card_result_bad_swipe = 2131165205;
        public static final int check_card_result_no_card = 2131165206;
        public static final int exception_args_format_amount = 2131165208;
        public static final int exception_args_format_client_data = 2131165209;
        public static final int exception_args_format_client_email = 2131165210;
        public static final int exception_args_format_client_phone = 2131165211;
        public static final int exception_args_format_description = 2131165212;
        public static final int exception_args_format_login = 2131165213;
        public static final int exception_args_format_password = 2131165214;
        public static final int exception_args_format_signature = 2131165215;
        public static final int exception_args_format_tips = 2131165216;
        public static final int exception_args_format_transaction = 2131165217;
        public static final int exception_args_is_null = 2131165218;
        public static final int exception_args_unsupported_rp750x = 2131165219;
        public static final int exception_args_unsupported_rp750x_another = 2131165220;
        public static final int exception_signature_is_missing = 2131165221;
        public static final int insert_chip = 2131165223;
        public static final int transaction_faild = 2131165229;
        public static final int wrong_card_format = 2131165231;
    }
}
