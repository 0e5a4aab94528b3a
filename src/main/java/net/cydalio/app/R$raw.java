/*
 * Maps named raw resources to the integer ids that Android's Resources API takes, such as
 * openRawResource. One entry creates the schema and one drops tables from before version 12. The
 * rest are single-step upgrades that chain without a break from version 12 to 107. The class holds
 * only these static ints and can't be instantiated, so callers read the fields directly.
 */
package net.cydalio.app;

/**
 * The fields appear in text order of their names, which is also the order of their ids, so
 * from_100_to_101 through from_106_to_107 sit ahead of from_12_to_13 even though they come last in
 * version order.
 */
public final class R$raw {
    public static int create_db = 2131886124;
    /**
     * The name marks version 12, the same number the step chain below starts at with
     * from_12_to_13.
     */
    public static int drop_pre_db_version_12_tables = 2131886125;
    /**
     * These seven steps, 100 up to 107, end the chain, yet their ids run 2131886128 to 2131886134,
     * below from_12_to_13's 2131886135, so comparing ids says nothing about version order.
     */
    public static int from_100_to_101 = 2131886128;
    public static int from_101_to_102 = 2131886129;
    public static int from_102_to_103 = 2131886130;
    public static int from_103_to_104 = 2131886131;
    public static int from_104_to_105 = 2131886132;
    public static int from_105_to_106 = 2131886133;
    public static int from_106_to_107 = 2131886134;
    /**
     * Each step's target version is the next step's source, from from_12_to_13 on to
     * from_99_to_100 and then from_100_to_101 above. Going from version 40 to 107, for example,
     * spans the 67 fields from_40_to_41 through from_106_to_107.
     */
    public static int from_12_to_13 = 2131886135;
    public static int from_13_to_14 = 2131886136;
    public static int from_14_to_15 = 2131886137;
    public static int from_15_to_16 = 2131886138;
    public static int from_16_to_17 = 2131886139;
    public static int from_17_to_18 = 2131886140;
    public static int from_18_to_19 = 2131886141;
    public static int from_19_to_20 = 2131886142;
    public static int from_20_to_21 = 2131886143;
    public static int from_21_to_22 = 2131886144;
    public static int from_22_to_23 = 2131886145;
    public static int from_23_to_24 = 2131886146;
    public static int from_24_to_25 = 2131886147;
    public static int from_25_to_26 = 2131886148;
    public static int from_26_to_27 = 2131886149;
    public static int from_27_to_28 = 2131886150;
    public static int from_28_to_29 = 2131886151;
    public static int from_29_to_30 = 2131886152;
    public static int from_30_to_31 = 2131886153;
    public static int from_31_to_32 = 2131886154;
    public static int from_32_to_33 = 2131886155;
    public static int from_33_to_34 = 2131886156;
    public static int from_34_to_35 = 2131886157;
    public static int from_35_to_36 = 2131886158;
    public static int from_36_to_37 = 2131886159;
    public static int from_37_to_38 = 2131886160;
    public static int from_38_to_39 = 2131886161;
    public static int from_39_to_40 = 2131886162;
    public static int from_40_to_41 = 2131886163;
    public static int from_41_to_42 = 2131886164;
    public static int from_42_to_43 = 2131886165;
    public static int from_43_to_44 = 2131886166;
    public static int from_44_to_45 = 2131886167;
    public static int from_45_to_46 = 2131886168;
    public static int from_46_to_47 = 2131886169;
    public static int from_47_to_48 = 2131886170;
    public static int from_48_to_49 = 2131886171;
    public static int from_49_to_50 = 2131886172;
    public static int from_50_to_51 = 2131886173;
    public static int from_51_to_52 = 2131886174;
    public static int from_52_to_53 = 2131886175;
    public static int from_53_to_54 = 2131886176;
    public static int from_54_to_55 = 2131886177;
    public static int from_55_to_56 = 2131886178;
    public static int from_56_to_57 = 2131886179;
    public static int from_57_to_58 = 2131886180;
    public static int from_58_to_59 = 2131886181;
    public static int from_59_to_60 = 2131886182;
    public static int from_60_to_61 = 2131886183;
    public static int from_61_to_62 = 2131886184;
    public static int from_62_to_63 = 2131886185;
    public static int from_63_to_64 = 2131886186;
    public static int from_64_to_65 = 2131886187;
    public static int from_65_to_66 = 2131886188;
    public static int from_66_to_67 = 2131886189;
    public static int from_67_to_68 = 2131886190;
    public static int from_68_to_69 = 2131886191;
    public static int from_69_to_70 = 2131886192;
    public static int from_70_to_71 = 2131886193;
    public static int from_71_to_72 = 2131886194;
    public static int from_72_to_73 = 2131886195;
    public static int from_73_to_74 = 2131886196;
    public static int from_74_to_75 = 2131886197;
    public static int from_75_to_76 = 2131886198;
    public static int from_76_to_77 = 2131886199;
    public static int from_77_to_78 = 2131886200;
    public static int from_78_to_79 = 2131886201;
    public static int from_79_to_80 = 2131886202;
    public static int from_80_to_81 = 2131886203;
    public static int from_81_to_82 = 2131886204;
    public static int from_82_to_83 = 2131886205;
    public static int from_83_to_84 = 2131886206;
    public static int from_84_to_85 = 2131886207;
    public static int from_85_to_86 = 2131886208;
    public static int from_86_to_87 = 2131886209;
    public static int from_87_to_88 = 2131886210;
    public static int from_88_to_89 = 2131886211;
    public static int from_89_to_90 = 2131886212;
    public static int from_90_to_91 = 2131886213;
    public static int from_91_to_92 = 2131886214;
    public static int from_92_to_93 = 2131886215;
    public static int from_93_to_94 = 2131886216;
    public static int from_94_to_95 = 2131886217;
    public static int from_95_to_96 = 2131886218;
    public static int from_96_to_97 = 2131886219;
    public static int from_97_to_98 = 2131886220;
    public static int from_98_to_99 = 2131886221;
    /**
     * This is the highest id in the class although it is not the last step: from_100_to_101
     * through from_106_to_107 follow it in version order.
     */
    public static int from_99_to_100 = 2131886222;

    /**
     * The private constructor blocks instances, so the class serves only as a holder of static
     * ids.
     */
    private R$raw() {
    }
}
