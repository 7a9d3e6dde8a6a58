/*
 * Holds the cloud keys for 55 ad positions as plain strings, five per position and 275 in all,
 * grouped by position in ascending order from 31 to 101. Every value is its field's name in lower
 * case, so a key can be written down from the field name alone. Both the position and the setting
 * sit in each key, so no two fields hold the same string.
 */
package com.belsaren.picku.free.pid;

/**
 * The cloud keys of the per-position ad settings PickUConfig reads: each field, named
 * "PICK_U_NAD_" plus the position and the setting, holds the key its value is stored under.
 */
public class PickUNID {

    /**
     * Position 31, the first group and keys 1 to 5 of 275. Every group keeps the same five
     * settings in the same order: strategy, enable, request interval, show max num, then break
     * splash enable.
     */
    public String PICK_U_NAD_31_STRATEGY = "pick_u_nad_31_strategy";
    public String PICK_U_NAD_31_ENABLE = "pick_u_nad_31_enable";
    public String PICK_U_NAD_31_REQUEST_INTERVAL = "pick_u_nad_31_request_interval";
    public String PICK_U_NAD_31_SHOW_MAX_NUM = "pick_u_nad_31_show_max_num";
    public String PICK_U_NAD_31_BREAK_SPLASH_ENABLE = "pick_u_nad_31_break_splash_enable";

    /**
     * Position 32, keys 6 to 10. These are instance fields, not static, so code reaches them
     * through a PickUNID object, and each new object starts with the values written here.
     */
    public String PICK_U_NAD_32_STRATEGY = "pick_u_nad_32_strategy";
    public String PICK_U_NAD_32_ENABLE = "pick_u_nad_32_enable";
    public String PICK_U_NAD_32_REQUEST_INTERVAL = "pick_u_nad_32_request_interval";
    public String PICK_U_NAD_32_SHOW_MAX_NUM = "pick_u_nad_32_show_max_num";
    public String PICK_U_NAD_32_BREAK_SPLASH_ENABLE = "pick_u_nad_32_break_splash_enable";

    /**
     * Position 33, keys 11 to 15. The fields are not final, so assigning one on a PickUNID object
     * changes that object's key alone and leaves other objects with the values written here.
     */
    public String PICK_U_NAD_33_STRATEGY = "pick_u_nad_33_strategy";
    public String PICK_U_NAD_33_ENABLE = "pick_u_nad_33_enable";
    public String PICK_U_NAD_33_REQUEST_INTERVAL = "pick_u_nad_33_request_interval";
    public String PICK_U_NAD_33_SHOW_MAX_NUM = "pick_u_nad_33_show_max_num";
    public String PICK_U_NAD_33_BREAK_SPLASH_ENABLE = "pick_u_nad_33_break_splash_enable";

    /**
     * Position 34. Lower-casing a field name gives its key, so PICK_U_NAD_34_SHOW_MAX_NUM maps to
     * pick_u_nad_34_show_max_num with no table in between.
     */
    public String PICK_U_NAD_34_STRATEGY = "pick_u_nad_34_strategy";
    public String PICK_U_NAD_34_ENABLE = "pick_u_nad_34_enable";
    public String PICK_U_NAD_34_REQUEST_INTERVAL = "pick_u_nad_34_request_interval";
    public String PICK_U_NAD_34_SHOW_MAX_NUM = "pick_u_nad_34_show_max_num";
    public String PICK_U_NAD_34_BREAK_SPLASH_ENABLE = "pick_u_nad_34_break_splash_enable";

    /**
     * Position 35, the fifth group; positions 31 to 44 form an unbroken run of 14 groups and 70
     * keys.
     */
    public String PICK_U_NAD_35_STRATEGY = "pick_u_nad_35_strategy";
    public String PICK_U_NAD_35_ENABLE = "pick_u_nad_35_enable";
    public String PICK_U_NAD_35_REQUEST_INTERVAL = "pick_u_nad_35_request_interval";
    public String PICK_U_NAD_35_SHOW_MAX_NUM = "pick_u_nad_35_show_max_num";
    public String PICK_U_NAD_35_BREAK_SPLASH_ENABLE = "pick_u_nad_35_break_splash_enable";

    /**
     * Position 36. Within a group the keys differ only in the setting part; across groups the same
     * setting differs only in the number.
     */
    public String PICK_U_NAD_36_STRATEGY = "pick_u_nad_36_strategy";
    public String PICK_U_NAD_36_ENABLE = "pick_u_nad_36_enable";
    public String PICK_U_NAD_36_REQUEST_INTERVAL = "pick_u_nad_36_request_interval";
    public String PICK_U_NAD_36_SHOW_MAX_NUM = "pick_u_nad_36_show_max_num";
    public String PICK_U_NAD_36_BREAK_SPLASH_ENABLE = "pick_u_nad_36_break_splash_enable";

    /**
     * Position 37. All five keys begin with pick_u_nad_37_, and the underscore after the number
     * keeps that prefix from matching any other group.
     */
    public String PICK_U_NAD_37_STRATEGY = "pick_u_nad_37_strategy";
    public String PICK_U_NAD_37_ENABLE = "pick_u_nad_37_enable";
    public String PICK_U_NAD_37_REQUEST_INTERVAL = "pick_u_nad_37_request_interval";
    public String PICK_U_NAD_37_SHOW_MAX_NUM = "pick_u_nad_37_show_max_num";
    public String PICK_U_NAD_37_BREAK_SPLASH_ENABLE = "pick_u_nad_37_break_splash_enable";

    /**
     * Position 38, the eighth group, keys 36 to 40. Java strings compare by content, so a key
     * typed out elsewhere as the same text equals this field's value.
     */
    public String PICK_U_NAD_38_STRATEGY = "pick_u_nad_38_strategy";
    public String PICK_U_NAD_38_ENABLE = "pick_u_nad_38_enable";
    public String PICK_U_NAD_38_REQUEST_INTERVAL = "pick_u_nad_38_request_interval";
    public String PICK_U_NAD_38_SHOW_MAX_NUM = "pick_u_nad_38_show_max_num";
    public String PICK_U_NAD_38_BREAK_SPLASH_ENABLE = "pick_u_nad_38_break_splash_enable";

    /**
     * Position 39, the ninth group, keys 41 to 45.
     */
    public String PICK_U_NAD_39_STRATEGY = "pick_u_nad_39_strategy";
    public String PICK_U_NAD_39_ENABLE = "pick_u_nad_39_enable";
    public String PICK_U_NAD_39_REQUEST_INTERVAL = "pick_u_nad_39_request_interval";
    public String PICK_U_NAD_39_SHOW_MAX_NUM = "pick_u_nad_39_show_max_num";
    public String PICK_U_NAD_39_BREAK_SPLASH_ENABLE = "pick_u_nad_39_break_splash_enable";

    /**
     * Position 40, the tenth group. The number sits between pick_u_nad_ and the setting with no
     * padding, two digits here.
     */
    public String PICK_U_NAD_40_STRATEGY = "pick_u_nad_40_strategy";
    public String PICK_U_NAD_40_ENABLE = "pick_u_nad_40_enable";
    public String PICK_U_NAD_40_REQUEST_INTERVAL = "pick_u_nad_40_request_interval";
    public String PICK_U_NAD_40_SHOW_MAX_NUM = "pick_u_nad_40_show_max_num";
    public String PICK_U_NAD_40_BREAK_SPLASH_ENABLE = "pick_u_nad_40_break_splash_enable";

    /**
     * Position 41, the eleventh group, keys 51 to 55.
     */
    public String PICK_U_NAD_41_STRATEGY = "pick_u_nad_41_strategy";
    public String PICK_U_NAD_41_ENABLE = "pick_u_nad_41_enable";
    public String PICK_U_NAD_41_REQUEST_INTERVAL = "pick_u_nad_41_request_interval";
    public String PICK_U_NAD_41_SHOW_MAX_NUM = "pick_u_nad_41_show_max_num";
    public String PICK_U_NAD_41_BREAK_SPLASH_ENABLE = "pick_u_nad_41_break_splash_enable";

    /**
     * Position 42, the twelfth group, keys 56 to 60.
     */
    public String PICK_U_NAD_42_STRATEGY = "pick_u_nad_42_strategy";
    public String PICK_U_NAD_42_ENABLE = "pick_u_nad_42_enable";
    public String PICK_U_NAD_42_REQUEST_INTERVAL = "pick_u_nad_42_request_interval";
    public String PICK_U_NAD_42_SHOW_MAX_NUM = "pick_u_nad_42_show_max_num";
    public String PICK_U_NAD_42_BREAK_SPLASH_ENABLE = "pick_u_nad_42_break_splash_enable";

    /**
     * Position 43, the 13th group, keys 61 to 65.
     */
    public String PICK_U_NAD_43_STRATEGY = "pick_u_nad_43_strategy";
    public String PICK_U_NAD_43_ENABLE = "pick_u_nad_43_enable";
    public String PICK_U_NAD_43_REQUEST_INTERVAL = "pick_u_nad_43_request_interval";
    public String PICK_U_NAD_43_SHOW_MAX_NUM = "pick_u_nad_43_show_max_num";
    public String PICK_U_NAD_43_BREAK_SPLASH_ENABLE = "pick_u_nad_43_break_splash_enable";

    /**
     * Position 44 closes the first run at key 70; the next group jumps to 48, so positions 45 to
     * 47 have no keys here.
     */
    public String PICK_U_NAD_44_STRATEGY = "pick_u_nad_44_strategy";
    public String PICK_U_NAD_44_ENABLE = "pick_u_nad_44_enable";
    public String PICK_U_NAD_44_REQUEST_INTERVAL = "pick_u_nad_44_request_interval";
    public String PICK_U_NAD_44_SHOW_MAX_NUM = "pick_u_nad_44_show_max_num";
    public String PICK_U_NAD_44_BREAK_SPLASH_ENABLE = "pick_u_nad_44_break_splash_enable";

    /**
     * Position 48, the 15th group, stands alone: 49 to 51 are skipped before the next group.
     */
    public String PICK_U_NAD_48_STRATEGY = "pick_u_nad_48_strategy";
    public String PICK_U_NAD_48_ENABLE = "pick_u_nad_48_enable";
    public String PICK_U_NAD_48_REQUEST_INTERVAL = "pick_u_nad_48_request_interval";
    public String PICK_U_NAD_48_SHOW_MAX_NUM = "pick_u_nad_48_show_max_num";
    public String PICK_U_NAD_48_BREAK_SPLASH_ENABLE = "pick_u_nad_48_break_splash_enable";

    /**
     * Position 52, the 16th group, keys 76 to 80; 53 has no keys, so 54 comes next.
     */
    public String PICK_U_NAD_52_STRATEGY = "pick_u_nad_52_strategy";
    public String PICK_U_NAD_52_ENABLE = "pick_u_nad_52_enable";
    public String PICK_U_NAD_52_REQUEST_INTERVAL = "pick_u_nad_52_request_interval";
    public String PICK_U_NAD_52_SHOW_MAX_NUM = "pick_u_nad_52_show_max_num";
    public String PICK_U_NAD_52_BREAK_SPLASH_ENABLE = "pick_u_nad_52_break_splash_enable";

    /**
     * Position 54, the 17th group; 55 to 59 are skipped, the widest gap in the list at five
     * numbers.
     */
    public String PICK_U_NAD_54_STRATEGY = "pick_u_nad_54_strategy";
    public String PICK_U_NAD_54_ENABLE = "pick_u_nad_54_enable";
    public String PICK_U_NAD_54_REQUEST_INTERVAL = "pick_u_nad_54_request_interval";
    public String PICK_U_NAD_54_SHOW_MAX_NUM = "pick_u_nad_54_show_max_num";
    public String PICK_U_NAD_54_BREAK_SPLASH_ENABLE = "pick_u_nad_54_break_splash_enable";

    /**
     * Position 60 opens the longest run, 27 groups from 60 to 86 with no gap, holding keys 86 to
     * 220.
     */
    public String PICK_U_NAD_60_STRATEGY = "pick_u_nad_60_strategy";
    public String PICK_U_NAD_60_ENABLE = "pick_u_nad_60_enable";
    public String PICK_U_NAD_60_REQUEST_INTERVAL = "pick_u_nad_60_request_interval";
    public String PICK_U_NAD_60_SHOW_MAX_NUM = "pick_u_nad_60_show_max_num";
    public String PICK_U_NAD_60_BREAK_SPLASH_ENABLE = "pick_u_nad_60_break_splash_enable";

    /**
     * Position 61, the 19th group, keys 91 to 95.
     */
    public String PICK_U_NAD_61_STRATEGY = "pick_u_nad_61_strategy";
    public String PICK_U_NAD_61_ENABLE = "pick_u_nad_61_enable";
    public String PICK_U_NAD_61_REQUEST_INTERVAL = "pick_u_nad_61_request_interval";
    public String PICK_U_NAD_61_SHOW_MAX_NUM = "pick_u_nad_61_show_max_num";
    public String PICK_U_NAD_61_BREAK_SPLASH_ENABLE = "pick_u_nad_61_break_splash_enable";

    /**
     * Position 62, the 20th group, keys 96 to 100.
     */
    public String PICK_U_NAD_62_STRATEGY = "pick_u_nad_62_strategy";
    public String PICK_U_NAD_62_ENABLE = "pick_u_nad_62_enable";
    public String PICK_U_NAD_62_REQUEST_INTERVAL = "pick_u_nad_62_request_interval";
    public String PICK_U_NAD_62_SHOW_MAX_NUM = "pick_u_nad_62_show_max_num";
    public String PICK_U_NAD_62_BREAK_SPLASH_ENABLE = "pick_u_nad_62_break_splash_enable";

    /**
     * Position 63, the 21st group, keys 101 to 105.
     */
    public String PICK_U_NAD_63_STRATEGY = "pick_u_nad_63_strategy";
    public String PICK_U_NAD_63_ENABLE = "pick_u_nad_63_enable";
    public String PICK_U_NAD_63_REQUEST_INTERVAL = "pick_u_nad_63_request_interval";
    public String PICK_U_NAD_63_SHOW_MAX_NUM = "pick_u_nad_63_show_max_num";
    public String PICK_U_NAD_63_BREAK_SPLASH_ENABLE = "pick_u_nad_63_break_splash_enable";

    /**
     * Position 64, the 22nd group, keys 106 to 110.
     */
    public String PICK_U_NAD_64_STRATEGY = "pick_u_nad_64_strategy";
    public String PICK_U_NAD_64_ENABLE = "pick_u_nad_64_enable";
    public String PICK_U_NAD_64_REQUEST_INTERVAL = "pick_u_nad_64_request_interval";
    public String PICK_U_NAD_64_SHOW_MAX_NUM = "pick_u_nad_64_show_max_num";
    public String PICK_U_NAD_64_BREAK_SPLASH_ENABLE = "pick_u_nad_64_break_splash_enable";

    /**
     * Position 65, the 23rd group, keys 111 to 115.
     */
    public String PICK_U_NAD_65_STRATEGY = "pick_u_nad_65_strategy";
    public String PICK_U_NAD_65_ENABLE = "pick_u_nad_65_enable";
    public String PICK_U_NAD_65_REQUEST_INTERVAL = "pick_u_nad_65_request_interval";
    public String PICK_U_NAD_65_SHOW_MAX_NUM = "pick_u_nad_65_show_max_num";
    public String PICK_U_NAD_65_BREAK_SPLASH_ENABLE = "pick_u_nad_65_break_splash_enable";

    /**
     * Position 66, the 24th group, keys 116 to 120.
     */
    public String PICK_U_NAD_66_STRATEGY = "pick_u_nad_66_strategy";
    public String PICK_U_NAD_66_ENABLE = "pick_u_nad_66_enable";
    public String PICK_U_NAD_66_REQUEST_INTERVAL = "pick_u_nad_66_request_interval";
    public String PICK_U_NAD_66_SHOW_MAX_NUM = "pick_u_nad_66_show_max_num";
    public String PICK_U_NAD_66_BREAK_SPLASH_ENABLE = "pick_u_nad_66_break_splash_enable";

    /**
     * Position 67, the 25th group, keys 121 to 125.
     */
    public String PICK_U_NAD_67_STRATEGY = "pick_u_nad_67_strategy";
    public String PICK_U_NAD_67_ENABLE = "pick_u_nad_67_enable";
    public String PICK_U_NAD_67_REQUEST_INTERVAL = "pick_u_nad_67_request_interval";
    public String PICK_U_NAD_67_SHOW_MAX_NUM = "pick_u_nad_67_show_max_num";
    public String PICK_U_NAD_67_BREAK_SPLASH_ENABLE = "pick_u_nad_67_break_splash_enable";

    /**
     * Position 68, the 26th group, keys 126 to 130.
     */
    public String PICK_U_NAD_68_STRATEGY = "pick_u_nad_68_strategy";
    public String PICK_U_NAD_68_ENABLE = "pick_u_nad_68_enable";
    public String PICK_U_NAD_68_REQUEST_INTERVAL = "pick_u_nad_68_request_interval";
    public String PICK_U_NAD_68_SHOW_MAX_NUM = "pick_u_nad_68_show_max_num";
    public String PICK_U_NAD_68_BREAK_SPLASH_ENABLE = "pick_u_nad_68_break_splash_enable";

    /**
     * Position 69, the 27th group, keys 131 to 135.
     */
    public String PICK_U_NAD_69_STRATEGY = "pick_u_nad_69_strategy";
    public String PICK_U_NAD_69_ENABLE = "pick_u_nad_69_enable";
    public String PICK_U_NAD_69_REQUEST_INTERVAL = "pick_u_nad_69_request_interval";
    public String PICK_U_NAD_69_SHOW_MAX_NUM = "pick_u_nad_69_show_max_num";
    public String PICK_U_NAD_69_BREAK_SPLASH_ENABLE = "pick_u_nad_69_break_splash_enable";

    /**
     * Position 70, the 28th group, keys 136 to 140; past this point the run continues one number
     * at a time up to 86.
     */
    public String PICK_U_NAD_70_STRATEGY = "pick_u_nad_70_strategy";
    public String PICK_U_NAD_70_ENABLE = "pick_u_nad_70_enable";
    public String PICK_U_NAD_70_REQUEST_INTERVAL = "pick_u_nad_70_request_interval";
    public String PICK_U_NAD_70_SHOW_MAX_NUM = "pick_u_nad_70_show_max_num";
    public String PICK_U_NAD_70_BREAK_SPLASH_ENABLE = "pick_u_nad_70_break_splash_enable";

    /**
     * Position 71, the 29th group, keys 141 to 145.
     */
    public String PICK_U_NAD_71_STRATEGY = "pick_u_nad_71_strategy";
    public String PICK_U_NAD_71_ENABLE = "pick_u_nad_71_enable";
    public String PICK_U_NAD_71_REQUEST_INTERVAL = "pick_u_nad_71_request_interval";
    public String PICK_U_NAD_71_SHOW_MAX_NUM = "pick_u_nad_71_show_max_num";
    public String PICK_U_NAD_71_BREAK_SPLASH_ENABLE = "pick_u_nad_71_break_splash_enable";

    /**
     * Position 72, the 30th group, keys 146 to 150.
     */
    public String PICK_U_NAD_72_STRATEGY = "pick_u_nad_72_strategy";
    public String PICK_U_NAD_72_ENABLE = "pick_u_nad_72_enable";
    public String PICK_U_NAD_72_REQUEST_INTERVAL = "pick_u_nad_72_request_interval";
    public String PICK_U_NAD_72_SHOW_MAX_NUM = "pick_u_nad_72_show_max_num";
    public String PICK_U_NAD_72_BREAK_SPLASH_ENABLE = "pick_u_nad_72_break_splash_enable";

    /**
     * Position 73, the 31st group, keys 151 to 155.
     */
    public String PICK_U_NAD_73_STRATEGY = "pick_u_nad_73_strategy";
    public String PICK_U_NAD_73_ENABLE = "pick_u_nad_73_enable";
    public String PICK_U_NAD_73_REQUEST_INTERVAL = "pick_u_nad_73_request_interval";
    public String PICK_U_NAD_73_SHOW_MAX_NUM = "pick_u_nad_73_show_max_num";
    public String PICK_U_NAD_73_BREAK_SPLASH_ENABLE = "pick_u_nad_73_break_splash_enable";

    /**
     * Position 74, the 32nd group, keys 156 to 160.
     */
    public String PICK_U_NAD_74_STRATEGY = "pick_u_nad_74_strategy";
    public String PICK_U_NAD_74_ENABLE = "pick_u_nad_74_enable";
    public String PICK_U_NAD_74_REQUEST_INTERVAL = "pick_u_nad_74_request_interval";
    public String PICK_U_NAD_74_SHOW_MAX_NUM = "pick_u_nad_74_show_max_num";
    public String PICK_U_NAD_74_BREAK_SPLASH_ENABLE = "pick_u_nad_74_break_splash_enable";

    /**
     * Position 75, the 33rd group, keys 161 to 165.
     */
    public String PICK_U_NAD_75_STRATEGY = "pick_u_nad_75_strategy";
    public String PICK_U_NAD_75_ENABLE = "pick_u_nad_75_enable";
    public String PICK_U_NAD_75_REQUEST_INTERVAL = "pick_u_nad_75_request_interval";
    public String PICK_U_NAD_75_SHOW_MAX_NUM = "pick_u_nad_75_show_max_num";
    public String PICK_U_NAD_75_BREAK_SPLASH_ENABLE = "pick_u_nad_75_break_splash_enable";

    /**
     * Position 76, the 34th group, keys 166 to 170.
     */
    public String PICK_U_NAD_76_STRATEGY = "pick_u_nad_76_strategy";
    public String PICK_U_NAD_76_ENABLE = "pick_u_nad_76_enable";
    public String PICK_U_NAD_76_REQUEST_INTERVAL = "pick_u_nad_76_request_interval";
    public String PICK_U_NAD_76_SHOW_MAX_NUM = "pick_u_nad_76_show_max_num";
    public String PICK_U_NAD_76_BREAK_SPLASH_ENABLE = "pick_u_nad_76_break_splash_enable";

    /**
     * Position 77, the 35th group, keys 171 to 175.
     */
    public String PICK_U_NAD_77_STRATEGY = "pick_u_nad_77_strategy";
    public String PICK_U_NAD_77_ENABLE = "pick_u_nad_77_enable";
    public String PICK_U_NAD_77_REQUEST_INTERVAL = "pick_u_nad_77_request_interval";
    public String PICK_U_NAD_77_SHOW_MAX_NUM = "pick_u_nad_77_show_max_num";
    public String PICK_U_NAD_77_BREAK_SPLASH_ENABLE = "pick_u_nad_77_break_splash_enable";

    /**
     * Position 78, the 36th group, keys 176 to 180.
     */
    public String PICK_U_NAD_78_STRATEGY = "pick_u_nad_78_strategy";
    public String PICK_U_NAD_78_ENABLE = "pick_u_nad_78_enable";
    public String PICK_U_NAD_78_REQUEST_INTERVAL = "pick_u_nad_78_request_interval";
    public String PICK_U_NAD_78_SHOW_MAX_NUM = "pick_u_nad_78_show_max_num";
    public String PICK_U_NAD_78_BREAK_SPLASH_ENABLE = "pick_u_nad_78_break_splash_enable";

    /**
     * Position 79, the 37th group, keys 181 to 185.
     */
    public String PICK_U_NAD_79_STRATEGY = "pick_u_nad_79_strategy";
    public String PICK_U_NAD_79_ENABLE = "pick_u_nad_79_enable";
    public String PICK_U_NAD_79_REQUEST_INTERVAL = "pick_u_nad_79_request_interval";
    public String PICK_U_NAD_79_SHOW_MAX_NUM = "pick_u_nad_79_show_max_num";
    public String PICK_U_NAD_79_BREAK_SPLASH_ENABLE = "pick_u_nad_79_break_splash_enable";

    /**
     * Position 80, the 38th group, keys 186 to 190.
     */
    public String PICK_U_NAD_80_STRATEGY = "pick_u_nad_80_strategy";
    public String PICK_U_NAD_80_ENABLE = "pick_u_nad_80_enable";
    public String PICK_U_NAD_80_REQUEST_INTERVAL = "pick_u_nad_80_request_interval";
    public String PICK_U_NAD_80_SHOW_MAX_NUM = "pick_u_nad_80_show_max_num";
    public String PICK_U_NAD_80_BREAK_SPLASH_ENABLE = "pick_u_nad_80_break_splash_enable";

    /**
     * Position 81, the 39th group, keys 191 to 195.
     */
    public String PICK_U_NAD_81_STRATEGY = "pick_u_nad_81_strategy";
    public String PICK_U_NAD_81_ENABLE = "pick_u_nad_81_enable";
    public String PICK_U_NAD_81_REQUEST_INTERVAL = "pick_u_nad_81_request_interval";
    public String PICK_U_NAD_81_SHOW_MAX_NUM = "pick_u_nad_81_show_max_num";
    public String PICK_U_NAD_81_BREAK_SPLASH_ENABLE = "pick_u_nad_81_break_splash_enable";

    /**
     * Position 82, the 40th group, keys 196 to 200.
     */
    public String PICK_U_NAD_82_STRATEGY = "pick_u_nad_82_strategy";
    public String PICK_U_NAD_82_ENABLE = "pick_u_nad_82_enable";
    public String PICK_U_NAD_82_REQUEST_INTERVAL = "pick_u_nad_82_request_interval";
    public String PICK_U_NAD_82_SHOW_MAX_NUM = "pick_u_nad_82_show_max_num";
    public String PICK_U_NAD_82_BREAK_SPLASH_ENABLE = "pick_u_nad_82_break_splash_enable";

    /**
     * Position 83, the 41st group, keys 201 to 205.
     */
    public String PICK_U_NAD_83_STRATEGY = "pick_u_nad_83_strategy";
    public String PICK_U_NAD_83_ENABLE = "pick_u_nad_83_enable";
    public String PICK_U_NAD_83_REQUEST_INTERVAL = "pick_u_nad_83_request_interval";
    public String PICK_U_NAD_83_SHOW_MAX_NUM = "pick_u_nad_83_show_max_num";
    public String PICK_U_NAD_83_BREAK_SPLASH_ENABLE = "pick_u_nad_83_break_splash_enable";

    /**
     * Position 84, the 42nd group, keys 206 to 210.
     */
    public String PICK_U_NAD_84_STRATEGY = "pick_u_nad_84_strategy";
    public String PICK_U_NAD_84_ENABLE = "pick_u_nad_84_enable";
    public String PICK_U_NAD_84_REQUEST_INTERVAL = "pick_u_nad_84_request_interval";
    public String PICK_U_NAD_84_SHOW_MAX_NUM = "pick_u_nad_84_show_max_num";
    public String PICK_U_NAD_84_BREAK_SPLASH_ENABLE = "pick_u_nad_84_break_splash_enable";

    /**
     * Position 85, the 43rd group, keys 211 to 215.
     */
    public String PICK_U_NAD_85_STRATEGY = "pick_u_nad_85_strategy";
    public String PICK_U_NAD_85_ENABLE = "pick_u_nad_85_enable";
    public String PICK_U_NAD_85_REQUEST_INTERVAL = "pick_u_nad_85_request_interval";
    public String PICK_U_NAD_85_SHOW_MAX_NUM = "pick_u_nad_85_show_max_num";
    public String PICK_U_NAD_85_BREAK_SPLASH_ENABLE = "pick_u_nad_85_break_splash_enable";

    /**
     * Position 86 ends the long run at key 220; 87 has no keys, so 88 comes next.
     */
    public String PICK_U_NAD_86_STRATEGY = "pick_u_nad_86_strategy";
    public String PICK_U_NAD_86_ENABLE = "pick_u_nad_86_enable";
    public String PICK_U_NAD_86_REQUEST_INTERVAL = "pick_u_nad_86_request_interval";
    public String PICK_U_NAD_86_SHOW_MAX_NUM = "pick_u_nad_86_show_max_num";
    public String PICK_U_NAD_86_BREAK_SPLASH_ENABLE = "pick_u_nad_86_break_splash_enable";

    /**
     * Position 88, the 45th group, keys 221 to 225.
     */
    public String PICK_U_NAD_88_STRATEGY = "pick_u_nad_88_strategy";
    public String PICK_U_NAD_88_ENABLE = "pick_u_nad_88_enable";
    public String PICK_U_NAD_88_REQUEST_INTERVAL = "pick_u_nad_88_request_interval";
    public String PICK_U_NAD_88_SHOW_MAX_NUM = "pick_u_nad_88_show_max_num";
    public String PICK_U_NAD_88_BREAK_SPLASH_ENABLE = "pick_u_nad_88_break_splash_enable";

    /**
     * Position 89, the 46th group, keys 226 to 230; 90 to 92 are skipped before the final run.
     */
    public String PICK_U_NAD_89_STRATEGY = "pick_u_nad_89_strategy";
    public String PICK_U_NAD_89_ENABLE = "pick_u_nad_89_enable";
    public String PICK_U_NAD_89_REQUEST_INTERVAL = "pick_u_nad_89_request_interval";
    public String PICK_U_NAD_89_SHOW_MAX_NUM = "pick_u_nad_89_show_max_num";
    public String PICK_U_NAD_89_BREAK_SPLASH_ENABLE = "pick_u_nad_89_break_splash_enable";

    /**
     * Position 93 opens the last run, nine groups with no gap up to 101, holding keys 231 to 275.
     */
    public String PICK_U_NAD_93_STRATEGY = "pick_u_nad_93_strategy";
    public String PICK_U_NAD_93_ENABLE = "pick_u_nad_93_enable";
    public String PICK_U_NAD_93_REQUEST_INTERVAL = "pick_u_nad_93_request_interval";
    public String PICK_U_NAD_93_SHOW_MAX_NUM = "pick_u_nad_93_show_max_num";
    public String PICK_U_NAD_93_BREAK_SPLASH_ENABLE = "pick_u_nad_93_break_splash_enable";

    /**
     * Position 94, the 48th group, keys 236 to 240.
     */
    public String PICK_U_NAD_94_STRATEGY = "pick_u_nad_94_strategy";
    public String PICK_U_NAD_94_ENABLE = "pick_u_nad_94_enable";
    public String PICK_U_NAD_94_REQUEST_INTERVAL = "pick_u_nad_94_request_interval";
    public String PICK_U_NAD_94_SHOW_MAX_NUM = "pick_u_nad_94_show_max_num";
    public String PICK_U_NAD_94_BREAK_SPLASH_ENABLE = "pick_u_nad_94_break_splash_enable";

    /**
     * Position 95, the 49th group, keys 241 to 245.
     */
    public String PICK_U_NAD_95_STRATEGY = "pick_u_nad_95_strategy";
    public String PICK_U_NAD_95_ENABLE = "pick_u_nad_95_enable";
    public String PICK_U_NAD_95_REQUEST_INTERVAL = "pick_u_nad_95_request_interval";
    public String PICK_U_NAD_95_SHOW_MAX_NUM = "pick_u_nad_95_show_max_num";
    public String PICK_U_NAD_95_BREAK_SPLASH_ENABLE = "pick_u_nad_95_break_splash_enable";

    /**
     * Position 96, the 50th group, keys 246 to 250.
     */
    public String PICK_U_NAD_96_STRATEGY = "pick_u_nad_96_strategy";
    public String PICK_U_NAD_96_ENABLE = "pick_u_nad_96_enable";
    public String PICK_U_NAD_96_REQUEST_INTERVAL = "pick_u_nad_96_request_interval";
    public String PICK_U_NAD_96_SHOW_MAX_NUM = "pick_u_nad_96_show_max_num";
    public String PICK_U_NAD_96_BREAK_SPLASH_ENABLE = "pick_u_nad_96_break_splash_enable";

    /**
     * Position 97, the 51st group, keys 251 to 255.
     */
    public String PICK_U_NAD_97_STRATEGY = "pick_u_nad_97_strategy";
    public String PICK_U_NAD_97_ENABLE = "pick_u_nad_97_enable";
    public String PICK_U_NAD_97_REQUEST_INTERVAL = "pick_u_nad_97_request_interval";
    public String PICK_U_NAD_97_SHOW_MAX_NUM = "pick_u_nad_97_show_max_num";
    public String PICK_U_NAD_97_BREAK_SPLASH_ENABLE = "pick_u_nad_97_break_splash_enable";

    /**
     * Position 98, the 52nd group, keys 256 to 260.
     */
    public String PICK_U_NAD_98_STRATEGY = "pick_u_nad_98_strategy";
    public String PICK_U_NAD_98_ENABLE = "pick_u_nad_98_enable";
    public String PICK_U_NAD_98_REQUEST_INTERVAL = "pick_u_nad_98_request_interval";
    public String PICK_U_NAD_98_SHOW_MAX_NUM = "pick_u_nad_98_show_max_num";
    public String PICK_U_NAD_98_BREAK_SPLASH_ENABLE = "pick_u_nad_98_break_splash_enable";

    /**
     * Position 99, the 53rd group and the last with a two-digit number.
     */
    public String PICK_U_NAD_99_STRATEGY = "pick_u_nad_99_strategy";
    public String PICK_U_NAD_99_ENABLE = "pick_u_nad_99_enable";
    public String PICK_U_NAD_99_REQUEST_INTERVAL = "pick_u_nad_99_request_interval";
    public String PICK_U_NAD_99_SHOW_MAX_NUM = "pick_u_nad_99_show_max_num";
    public String PICK_U_NAD_99_BREAK_SPLASH_ENABLE = "pick_u_nad_99_break_splash_enable";

    /**
     * Position 100, the first three-digit number. Keys are not zero-padded, so in plain string
     * order pick_u_nad_100_enable sorts before pick_u_nad_31_enable, because the character 1 comes
     * before 3.
     */
    public String PICK_U_NAD_100_STRATEGY = "pick_u_nad_100_strategy";
    public String PICK_U_NAD_100_ENABLE = "pick_u_nad_100_enable";
    public String PICK_U_NAD_100_REQUEST_INTERVAL = "pick_u_nad_100_request_interval";
    public String PICK_U_NAD_100_SHOW_MAX_NUM = "pick_u_nad_100_show_max_num";
    public String PICK_U_NAD_100_BREAK_SPLASH_ENABLE = "pick_u_nad_100_break_splash_enable";

    /**
     * Position 101, the 55th and last group, keys 271 to 275. A group added after it would follow
     * the same pattern, with PICK_U_NAD_102_ENABLE holding pick_u_nad_102_enable.
     */
    public String PICK_U_NAD_101_STRATEGY = "pick_u_nad_101_strategy";
    public String PICK_U_NAD_101_ENABLE = "pick_u_nad_101_enable";
    public String PICK_U_NAD_101_REQUEST_INTERVAL = "pick_u_nad_101_request_interval";
    public String PICK_U_NAD_101_SHOW_MAX_NUM = "pick_u_nad_101_show_max_num";
    public String PICK_U_NAD_101_BREAK_SPLASH_ENABLE = "pick_u_nad_101_break_splash_enable";
}
