/*
 * Holds the integer resource ids that the emoji views hand to Android resource calls, grouped by
 * resource kind into nested holder classes whose names, apart from one, only repeat their own hex
 * values. The one descriptive name, LayoutIds.EMOJI_GRID_ITEM, is what EmojiGridAdapter inflates
 * for each grid cell, while the picture in that cell is found by name through getIdentifier rather
 * than through DrawableIds. StyleableIds pairs attribute-id arrays with index constants that
 * address positions in them. Nothing here keeps state or runs logic: every member is static final,
 * the ints inlined at compile time and the arrays built at class load.
 */
package com.selrelio.res;

/**
 * Resource ids used by the emoji views.
 */
public final class ResourceIds {

    /**
     * Twenty-two attribute ids that together cover, with no gaps, the run from 0x7f010012 to
     * 0x7f010027, declared out of numeric order; the order has no effect since each field is read
     * by name. Each of them except ATTR_7F01001C also appears as an entry of one of the
     * StyleableIds arrays, but those arrays repeat the literal values instead of referring to
     * these fields, so the two places agree only if they are edited together.
     */
    public static final class Attr {
        public static final int ATTR_7F010019 = 0x7f010019;
        public static final int ATTR_7F010024 = 0x7f010024;
        public static final int ATTR_7F010012 = 0x7f010012;
        public static final int ATTR_7F010013 = 0x7f010013;
        public static final int ATTR_7F010021 = 0x7f010021;
        public static final int ATTR_7F010025 = 0x7f010025;
        public static final int ATTR_7F010027 = 0x7f010027;
        public static final int ATTR_7F01001A = 0x7f01001a;
        public static final int ATTR_7F01001E = 0x7f01001e;
        public static final int ATTR_7F010014 = 0x7f010014;
        public static final int ATTR_7F01001F = 0x7f01001f;
        public static final int ATTR_7F01001D = 0x7f01001d;
        public static final int ATTR_7F010015 = 0x7f010015;
        public static final int ATTR_7F010026 = 0x7f010026;
        public static final int ATTR_7F010023 = 0x7f010023;
        public static final int ATTR_7F01001B = 0x7f01001b;
        public static final int ATTR_7F01001C = 0x7f01001c;
        public static final int ATTR_7F010022 = 0x7f010022;
        public static final int ATTR_7F010016 = 0x7f010016;
        public static final int ATTR_7F010018 = 0x7f010018;
        public static final int ATTR_7F010020 = 0x7f010020;
        public static final int ATTR_7F010017 = 0x7f010017;
    }

    /**
     * Five consecutive ids, 0x7f090000 through 0x7f090004, listed out of order. Being static final
     * int fields with constant initializers, these and the other int fields are compile-time
     * constants: a caller gets the number copied into its own class file, so a changed value only
     * takes effect in callers that are recompiled.
     */
    public static final class ControlIds {
        public static final int CONTROL_7F090000 = 0x7f090000;
        public static final int CONTROL_7F090002 = 0x7f090002;
        public static final int CONTROL_7F090004 = 0x7f090004;
        public static final int CONTROL_7F090001 = 0x7f090001;
        public static final int CONTROL_7F090003 = 0x7f090003;

    }

    /**
     * Two adjacent ids, 0x7f0a0000 and 0x7f0a0001. The suffix of each name is its value in hex, so
     * name and value stay in agreement only by hand; nothing in the code checks it.
     */
    public static final class ItemIds {
        public static final int ITEM_7F0A0000 = 0x7f0a0000;
        public static final int ITEM_7F0A0001 = 0x7f0a0001;

    }

    /**
     * Two dimension ids. An id only names a resource, so the actual size still has to be read
     * through the current Resources, for example with getDimension, which resolves it for the
     * device configuration at the time of the call.
     */
    public static final class DimenIds {
        public static final int DIMEN_7F070001 = 0x7f070001;
        public static final int DIMEN_7F070002 = 0x7f070002;
    }

    /**
     * The largest group, spread over several ranges from 0x7f020004 up to 0x7f020299 with gaps
     * between them. EmojiGridAdapter does not draw its cells through these constants: it builds
     * the name f_static_ followed by the map value and asks Resources.getIdentifier for the id,
     * which yields 0 when no drawable has that name, so the grid depends on resource names rather
     * than on these numbers.
     */
    public static final class DrawableIds {

        /**
         * In places the entries come in interleaved pairs, such as 0x7f0200c7 beside 0x7f020163
         * and then 0x7f0200c6 beside 0x7f020162; this layout carries no meaning for the code,
         * which reads each field by name.
         */
        public static final int DRAWABLE_7F0200C7 = 0x7f0200c7;
        public static final int DRAWABLE_7F020163 = 0x7f020163;
        public static final int DRAWABLE_7F0200C6 = 0x7f0200c6;
        public static final int DRAWABLE_7F020162 = 0x7f020162;
        public static final int DRAWABLE_7F0200C5 = 0x7f0200c5;
        public static final int DRAWABLE_7F020161 = 0x7f020161;
        public static final int DRAWABLE_7F0200C4 = 0x7f0200c4;
        public static final int DRAWABLE_7F020160 = 0x7f020160;
        public static final int DRAWABLE_7F0200C3 = 0x7f0200c3;
        public static final int DRAWABLE_7F02015F = 0x7f02015f;
        public static final int DRAWABLE_7F0200C2 = 0x7f0200c2;
        public static final int DRAWABLE_7F02015E = 0x7f02015e;
        public static final int DRAWABLE_7F0200C1 = 0x7f0200c1;
        public static final int DRAWABLE_7F020167 = 0x7f020167;
        public static final int DRAWABLE_7F020166 = 0x7f020166;
        public static final int DRAWABLE_7F020165 = 0x7f020165;
        public static final int DRAWABLE_7F020164 = 0x7f020164;
        public static final int DRAWABLE_7F02004E = 0x7f02004e;
        public static final int DRAWABLE_7F0200CA = 0x7f0200ca;
        public static final int DRAWABLE_7F020004 = 0x7f020004;
        public static final int DRAWABLE_7F0200C9 = 0x7f0200c9;
        public static final int DRAWABLE_7F0200C8 = 0x7f0200c8;
        public static final int DRAWABLE_7F0200BC = 0x7f0200bc;
        public static final int DRAWABLE_7F02016E = 0x7f02016e;
        public static final int DRAWABLE_7F0200BB = 0x7f0200bb;
        public static final int DRAWABLE_7F02016D = 0x7f02016d;
        public static final int DRAWABLE_7F0200BA = 0x7f0200ba;
        public static final int DRAWABLE_7F02016C = 0x7f02016c;
        public static final int DRAWABLE_7F0200B9 = 0x7f0200b9;
        public static final int DRAWABLE_7F02016B = 0x7f02016b;
        public static final int DRAWABLE_7F0200B8 = 0x7f0200b8;
        public static final int DRAWABLE_7F02016A = 0x7f02016a;
        public static final int DRAWABLE_7F0200B7 = 0x7f0200b7;
        public static final int DRAWABLE_7F020169 = 0x7f020169;
        public static final int DRAWABLE_7F020168 = 0x7f020168;
        public static final int DRAWABLE_7F020171 = 0x7f020171;
        public static final int DRAWABLE_7F020170 = 0x7f020170;
        public static final int DRAWABLE_7F02016F = 0x7f02016f;
        public static final int DRAWABLE_7F0200C0 = 0x7f0200c0;
        public static final int DRAWABLE_7F0200BF = 0x7f0200bf;
        public static final int DRAWABLE_7F0200BE = 0x7f0200be;
        public static final int DRAWABLE_7F0200BD = 0x7f0200bd;
        public static final int DRAWABLE_7F0200DD = 0x7f0200dd;
        public static final int DRAWABLE_7F020179 = 0x7f020179;
        public static final int DRAWABLE_7F0200DC = 0x7f0200dc;
        public static final int DRAWABLE_7F020178 = 0x7f020178;
        public static final int DRAWABLE_7F0200DB = 0x7f0200db;
        public static final int DRAWABLE_7F020177 = 0x7f020177;
        public static final int DRAWABLE_7F0200DA = 0x7f0200da;
        public static final int DRAWABLE_7F020176 = 0x7f020176;
        public static final int DRAWABLE_7F0200D9 = 0x7f0200d9;
        public static final int DRAWABLE_7F020175 = 0x7f020175;
        public static final int DRAWABLE_7F0200D8 = 0x7f0200d8;
        public static final int DRAWABLE_7F020174 = 0x7f020174;
        public static final int DRAWABLE_7F0200D7 = 0x7f0200d7;
        public static final int DRAWABLE_7F020173 = 0x7f020173;
        public static final int DRAWABLE_7F0200D6 = 0x7f0200d6;
        public static final int DRAWABLE_7F020172 = 0x7f020172;
        public static final int DRAWABLE_7F0200D5 = 0x7f0200d5;
        public static final int DRAWABLE_7F02017B = 0x7f02017b;
        public static final int DRAWABLE_7F02017A = 0x7f02017a;
        public static final int DRAWABLE_7F0200DE = 0x7f0200de;
        public static final int DRAWABLE_7F0200D2 = 0x7f0200d2;
        public static final int DRAWABLE_7F020184 = 0x7f020184;
        public static final int DRAWABLE_7F0200D1 = 0x7f0200d1;
        public static final int DRAWABLE_7F020183 = 0x7f020183;
        public static final int DRAWABLE_7F0200D0 = 0x7f0200d0;
        public static final int DRAWABLE_7F020182 = 0x7f020182;
        public static final int DRAWABLE_7F0200CF = 0x7f0200cf;
        public static final int DRAWABLE_7F020181 = 0x7f020181;
        public static final int DRAWABLE_7F0200CE = 0x7f0200ce;
        public static final int DRAWABLE_7F020180 = 0x7f020180;
        public static final int DRAWABLE_7F0200CD = 0x7f0200cd;
        public static final int DRAWABLE_7F02017F = 0x7f02017f;
        public static final int DRAWABLE_7F0200CC = 0x7f0200cc;
        public static final int DRAWABLE_7F02017E = 0x7f02017e;
        public static final int DRAWABLE_7F0200CB = 0x7f0200cb;
        public static final int DRAWABLE_7F02017D = 0x7f02017d;
        public static final int DRAWABLE_7F020185 = 0x7f020185;
        public static final int DRAWABLE_7F02017C = 0x7f02017c;
        public static final int DRAWABLE_7F0200D4 = 0x7f0200d4;
        public static final int DRAWABLE_7F0200D3 = 0x7f0200d3;
        public static final int DRAWABLE_7F0200F2 = 0x7f0200f2;
        public static final int DRAWABLE_7F0200F1 = 0x7f0200f1;
        public static final int DRAWABLE_7F0200F0 = 0x7f0200f0;
        public static final int DRAWABLE_7F0200EF = 0x7f0200ef;
        public static final int DRAWABLE_7F0200EE = 0x7f0200ee;
        public static final int DRAWABLE_7F0200ED = 0x7f0200ed;
        public static final int DRAWABLE_7F0200EC = 0x7f0200ec;
        public static final int DRAWABLE_7F0200EB = 0x7f0200eb;
        public static final int DRAWABLE_7F0200EA = 0x7f0200ea;
        public static final int DRAWABLE_7F0200E9 = 0x7f0200e9;
        public static final int DRAWABLE_7F020242 = 0x7f020242;
        public static final int DRAWABLE_7F0200E8 = 0x7f0200e8;
        public static final int DRAWABLE_7F0200E7 = 0x7f0200e7;
        public static final int DRAWABLE_7F0200E6 = 0x7f0200e6;
        public static final int DRAWABLE_7F0200E5 = 0x7f0200e5;
        public static final int DRAWABLE_7F0200E4 = 0x7f0200e4;
        public static final int DRAWABLE_7F020299 = 0x7f020299;
        public static final int DRAWABLE_7F0200E3 = 0x7f0200e3;
        public static final int DRAWABLE_7F0200E2 = 0x7f0200e2;
        public static final int DRAWABLE_7F0200E1 = 0x7f0200e1;
        public static final int DRAWABLE_7F0200E0 = 0x7f0200e0;
        public static final int DRAWABLE_7F0200DF = 0x7f0200df;
        public static final int DRAWABLE_7F020192 = 0x7f020192;
        public static final int DRAWABLE_7F020106 = 0x7f020106;
        public static final int DRAWABLE_7F020105 = 0x7f020105;
        public static final int DRAWABLE_7F020104 = 0x7f020104;
        public static final int DRAWABLE_7F020103 = 0x7f020103;
        public static final int DRAWABLE_7F020102 = 0x7f020102;
        public static final int DRAWABLE_7F020101 = 0x7f020101;
        public static final int DRAWABLE_7F020100 = 0x7f020100;
        public static final int DRAWABLE_7F0200FF = 0x7f0200ff;
        public static final int DRAWABLE_7F0200FE = 0x7f0200fe;
        public static final int DRAWABLE_7F0200FD = 0x7f0200fd;
        public static final int DRAWABLE_7F0200FC = 0x7f0200fc;
        public static final int DRAWABLE_7F0200FB = 0x7f0200fb;
        public static final int DRAWABLE_7F0200FA = 0x7f0200fa;
        public static final int DRAWABLE_7F0200F9 = 0x7f0200f9;
        public static final int DRAWABLE_7F0200F8 = 0x7f0200f8;
        public static final int DRAWABLE_7F0200F7 = 0x7f0200f7;
        public static final int DRAWABLE_7F0200F6 = 0x7f0200f6;
        public static final int DRAWABLE_7F0200F5 = 0x7f0200f5;
        public static final int DRAWABLE_7F0200F4 = 0x7f0200f4;
        public static final int DRAWABLE_7F0200F3 = 0x7f0200f3;
        public static final int DRAWABLE_7F020194 = 0x7f020194;
        public static final int DRAWABLE_7F020195 = 0x7f020195;
        public static final int DRAWABLE_7F02011A = 0x7f02011a;
        public static final int DRAWABLE_7F020119 = 0x7f020119;
        public static final int DRAWABLE_7F020118 = 0x7f020118;
        public static final int DRAWABLE_7F020117 = 0x7f020117;
        public static final int DRAWABLE_7F02018C = 0x7f02018c;
        public static final int DRAWABLE_7F020116 = 0x7f020116;
        public static final int DRAWABLE_7F02018B = 0x7f02018b;
        public static final int DRAWABLE_7F020115 = 0x7f020115;
        public static final int DRAWABLE_7F02018A = 0x7f02018a;
        public static final int DRAWABLE_7F020114 = 0x7f020114;
        public static final int DRAWABLE_7F020189 = 0x7f020189;
        public static final int DRAWABLE_7F020113 = 0x7f020113;
        public static final int DRAWABLE_7F020188 = 0x7f020188;
        public static final int DRAWABLE_7F020112 = 0x7f020112;
        public static final int DRAWABLE_7F020187 = 0x7f020187;
        public static final int DRAWABLE_7F020111 = 0x7f020111;
        public static final int DRAWABLE_7F020186 = 0x7f020186;
        public static final int DRAWABLE_7F020110 = 0x7f020110;
        public static final int DRAWABLE_7F02010F = 0x7f02010f;
        public static final int DRAWABLE_7F02010E = 0x7f02010e;
        public static final int DRAWABLE_7F02010D = 0x7f02010d;
        public static final int DRAWABLE_7F02010C = 0x7f02010c;
        public static final int DRAWABLE_7F02010B = 0x7f02010b;
        public static final int DRAWABLE_7F02010A = 0x7f02010a;
        public static final int DRAWABLE_7F020109 = 0x7f020109;
        public static final int DRAWABLE_7F020108 = 0x7f020108;
        public static final int DRAWABLE_7F020107 = 0x7f020107;
        public static final int DRAWABLE_7F020129 = 0x7f020129;
        public static final int DRAWABLE_7F020128 = 0x7f020128;
        public static final int DRAWABLE_7F020127 = 0x7f020127;
        public static final int DRAWABLE_7F020126 = 0x7f020126;
        public static final int DRAWABLE_7F020125 = 0x7f020125;
        public static final int DRAWABLE_7F020124 = 0x7f020124;
        public static final int DRAWABLE_7F020123 = 0x7f020123;
        public static final int DRAWABLE_7F020122 = 0x7f020122;
        public static final int DRAWABLE_7F02004F = 0x7f02004f;
        public static final int DRAWABLE_7F0200B6 = 0x7f0200b6;
        public static final int DRAWABLE_7F02012C = 0x7f02012c;
        public static final int DRAWABLE_7F020134 = 0x7f020134;
        public static final int DRAWABLE_7F020133 = 0x7f020133;
        public static final int DRAWABLE_7F020132 = 0x7f020132;
        public static final int DRAWABLE_7F020131 = 0x7f020131;
        public static final int DRAWABLE_7F020130 = 0x7f020130;
        public static final int DRAWABLE_7F02012F = 0x7f02012f;
        public static final int DRAWABLE_7F02012E = 0x7f02012e;
        public static final int DRAWABLE_7F02012D = 0x7f02012d;
        public static final int DRAWABLE_7F02012B = 0x7f02012b;
        public static final int DRAWABLE_7F02012A = 0x7f02012a;
        public static final int DRAWABLE_7F020193 = 0x7f020193;
        public static final int DRAWABLE_7F020137 = 0x7f020137;
        public static final int DRAWABLE_7F020136 = 0x7f020136;
        public static final int DRAWABLE_7F02013F = 0x7f02013f;
        public static final int DRAWABLE_7F02013E = 0x7f02013e;
        public static final int DRAWABLE_7F02013D = 0x7f02013d;
        public static final int DRAWABLE_7F02013C = 0x7f02013c;
        public static final int DRAWABLE_7F02013B = 0x7f02013b;
        public static final int DRAWABLE_7F02013A = 0x7f02013a;
        public static final int DRAWABLE_7F020139 = 0x7f020139;
        public static final int DRAWABLE_7F020138 = 0x7f020138;
        public static final int DRAWABLE_7F0200B5 = 0x7f0200b5;
        public static final int DRAWABLE_7F020135 = 0x7f020135;
        public static final int DRAWABLE_7F020142 = 0x7f020142;
        public static final int DRAWABLE_7F020141 = 0x7f020141;
        public static final int DRAWABLE_7F020140 = 0x7f020140;
        public static final int DRAWABLE_7F020149 = 0x7f020149;
        public static final int DRAWABLE_7F020148 = 0x7f020148;
        public static final int DRAWABLE_7F020147 = 0x7f020147;
        public static final int DRAWABLE_7F020146 = 0x7f020146;
        public static final int DRAWABLE_7F020145 = 0x7f020145;
        public static final int DRAWABLE_7F020144 = 0x7f020144;
        public static final int DRAWABLE_7F020143 = 0x7f020143;
        public static final int DRAWABLE_7F02014D = 0x7f02014d;
        public static final int DRAWABLE_7F02014C = 0x7f02014c;
        public static final int DRAWABLE_7F02014B = 0x7f02014b;
        public static final int DRAWABLE_7F02014A = 0x7f02014a;
        public static final int DRAWABLE_7F020153 = 0x7f020153;
        public static final int DRAWABLE_7F020152 = 0x7f020152;
        public static final int DRAWABLE_7F020151 = 0x7f020151;
        public static final int DRAWABLE_7F020150 = 0x7f020150;
        public static final int DRAWABLE_7F02014F = 0x7f02014f;
        public static final int DRAWABLE_7F02014E = 0x7f02014e;
        public static final int DRAWABLE_7F02011F = 0x7f02011f;
        public static final int DRAWABLE_7F020158 = 0x7f020158;
        public static final int DRAWABLE_7F02011E = 0x7f02011e;
        public static final int DRAWABLE_7F020157 = 0x7f020157;
        public static final int DRAWABLE_7F02011D = 0x7f02011d;
        public static final int DRAWABLE_7F020156 = 0x7f020156;
        public static final int DRAWABLE_7F02011C = 0x7f02011c;
        public static final int DRAWABLE_7F020155 = 0x7f020155;
        public static final int DRAWABLE_7F02011B = 0x7f02011b;
        public static final int DRAWABLE_7F020154 = 0x7f020154;
        public static final int DRAWABLE_7F020191 = 0x7f020191;
        public static final int DRAWABLE_7F02015D = 0x7f02015d;
        public static final int DRAWABLE_7F02015C = 0x7f02015c;
        public static final int DRAWABLE_7F02015B = 0x7f02015b;
        public static final int DRAWABLE_7F02015A = 0x7f02015a;
        public static final int DRAWABLE_7F020159 = 0x7f020159;
        public static final int DRAWABLE_7F020121 = 0x7f020121;
        public static final int DRAWABLE_7F020196 = 0x7f020196;
        public static final int DRAWABLE_7F020120 = 0x7f020120;
    }

    /**
     * Eight color ids in two runs, 0x7f06020e to 0x7f060212 and 0x7f06037b to 0x7f06037d. An id
     * resolves to an actual color only through Resources, for example getColor, when that call is
     * made.
     */
    public static final class ColorIds {

        public static final int COLOR_7F06037C = 0x7f06037c;
        public static final int COLOR_7F060212 = 0x7f060212;
        public static final int COLOR_7F060210 = 0x7f060210;
        public static final int COLOR_7F06020F = 0x7f06020f;
        public static final int COLOR_7F060211 = 0x7f060211;
        public static final int COLOR_7F06020E = 0x7f06020e;
        public static final int COLOR_7F06037D = 0x7f06037d;
        public static final int COLOR_7F06037B = 0x7f06037b;
    }

    /**
     * A single id, 0x7f0b0000, kept apart from LayoutIds; its value lies outside the 0x7f03 range
     * the ids in LayoutIds share.
     */
    public static final class LayoutSingleIds {
        public static final int LAYOUT_7F0B0000 = 0x7f0b0000;
    }

    /**
     * EMOJI_GRID_ITEM is passed to LayoutInflater.inflate, which looks the id up in the app's
     * packaged resources and throws Resources.NotFoundException when no layout carries it.
     * EmojiGridAdapter.getView inflates it with a null parent, so the root's layout attributes are
     * not turned into layout params at that point, and casts the returned root straight to
     * ImageView, so the layout's root element has to remain an ImageView or each new cell fails
     * with a ClassCastException.
     */
    public static final class LayoutIds {

        /** Layout of one emoji cell, an ImageView. */
        public static final int EMOJI_GRID_ITEM = 0x7f030064;
        public static final int LAYOUT_7F030065 = 0x7f030065;
        public static final int LAYOUT_7F0300C0 = 0x7f0300c0;
        public static final int LAYOUT_7F030066 = 0x7f030066;
        public static final int LAYOUT_7F0300C1 = 0x7f0300c1;
    }

    /**
     * Attribute-id arrays in the form Context.obtainStyledAttributes takes, alongside index
     * constants. The TypedArray returned for such an array holds one value per entry in the same
     * order, so an index constant names a position in an array, not an attribute id. Each array
     * here is in ascending numeric order; inserting, removing or reordering an entry shifts the
     * positions of the entries after it and so changes what every index past that point reads.
     */
    public static final class StyleableIds {

        /**
         * Eleven entries, 0x7f01001d through 0x7f010027 in steps of one, so the valid positions
         * are 0 to 10; position 0 reads 0x7f01001d and position 10 reads 0x7f010027.
         */
        public static final int[] ATTR_SET_7F01001D = { 0x7f01001d, 0x7f01001e, 0x7f01001f,
                0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
                0x7f010025, 0x7f010026, 0x7f010027 };
        /**
         * Each INDEX name starts with its own value, and the FIRST, SECOND and THIRD suffixes only
         * keep equal values apart: INDEX_2_FIRST and INDEX_2_SECOND are both 2. Nothing in these
         * declarations ties a constant to one array, so two names with the same value read the
         * same position of whichever array they are used with.
         */
        public static final int INDEX_2_FIRST = 2;
        public static final int INDEX_1_FIRST = 1;
        public static final int INDEX_2_SECOND = 2;
        public static final int INDEX_9_FIRST = 9;
        public static final int INDEX_7_FIRST = 7;
        public static final int INDEX_4_FIRST = 4;
        public static final int INDEX_3_FIRST = 3;
        public static final int INDEX_10_FIRST = 10;
        public static final int INDEX_8_FIRST = 8;
        public static final int INDEX_3_SECOND = 3;
        public static final int INDEX_8_SECOND = 8;
        /**
         * A one-entry array, so 0 is its only valid position and any larger index falls outside
         * its length.
         */
        public static final int[] ATTR_SET_7F010012 = { 0x7f010012 };
        public static final int INDEX_0_FIRST = 0;
        public static final int INDEX_5_FIRST = 5;
        public static final int INDEX_9_SECOND = 9;
        public static final int INDEX_5_SECOND = 5;
        public static final int INDEX_1_SECOND = 1;
        public static final int INDEX_4_SECOND = 4;
        public static final int INDEX_0_SECOND = 0;
        public static final int INDEX_10_SECOND = 10;
        public static final int INDEX_6_FIRST = 6;
        public static final int INDEX_7_SECOND = 7;
        /**
         * Eleven entries: first 0x010100c4 and 0x010100d4, whose high byte differs from the rest,
         * then the nine ids 0x7f010013 to 0x7f01001b. The array stays ascending because those
         * first two values are smaller than every 0x7f value. Position 0 reads 0x010100c4,
         * position 2 reads 0x7f010013 and position 10 reads 0x7f01001b.
         */
        public static final int[] ATTR_SET_010100C4 = { 0x010100c4, 0x010100d4, 0x7f010013,
                0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b };
        public static final int INDEX_6_SECOND = 6;
        /**
         * Value 0 is the only one given three names; 1 to 10 have two each, which makes 23 index
         * constants in all, the same as the 11 + 11 + 1 = 23 positions across the three arrays
         * above.
         */
        public static final int INDEX_0_THIRD = 0;
    }
}
