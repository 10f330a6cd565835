package com.valnovio.mpuc.server.util;

import it.unimi.dsi.fastutil.chars.Char2IntArrayMap;

/**
 * Per-character widths used to wrap book text. Only chars 0-255 are listed; BookWriter's lookup
 * falls back to 8 for all others.
 */
public class Widths {
    /**
     * Char2IntArrayMap finds keys by scanning its entries, so the order of the puts below does not
     * affect lookups. A repeated key overwrites the earlier value. The map is public and mutable,
     * and any later put changes all wrapping done after it.
     */
    public static final Char2IntArrayMap WIDTH_CACHE = new Char2IntArrayMap();

    static {
        // Control characters (0-31)
        WIDTH_CACHE.put((char)0, 9);
        // Control characters get 9, wider than any ASCII letter. A larger width makes the wrapper
        // break a line sooner.
        WIDTH_CACHE.put((char)1, 9);
        WIDTH_CACHE.put((char)2, 9);
        WIDTH_CACHE.put((char)3, 9);
        WIDTH_CACHE.put((char)4, 9);
        WIDTH_CACHE.put((char)5, 9);
        WIDTH_CACHE.put((char)6, 9);
        WIDTH_CACHE.put((char)7, 9);
        WIDTH_CACHE.put((char)8, 9);
        WIDTH_CACHE.put((char)9, 9);
        WIDTH_CACHE.put((char)10, 9);
        WIDTH_CACHE.put((char)11, 9);
        WIDTH_CACHE.put((char)12, 9);
        WIDTH_CACHE.put((char)13, 9);
        WIDTH_CACHE.put((char)14, 9);
        WIDTH_CACHE.put((char)15, 9);
        WIDTH_CACHE.put((char)16, 9);
        WIDTH_CACHE.put((char)17, 9);
        WIDTH_CACHE.put((char)18, 9);
        WIDTH_CACHE.put((char)19, 9);
        WIDTH_CACHE.put((char)20, 9);
        WIDTH_CACHE.put((char)21, 9);
        WIDTH_CACHE.put((char)22, 9);
        WIDTH_CACHE.put((char)23, 9);
        WIDTH_CACHE.put((char)24, 9);
        WIDTH_CACHE.put((char)25, 9);
        WIDTH_CACHE.put((char)26, 9);
        WIDTH_CACHE.put((char)27, 9);
        WIDTH_CACHE.put((char)28, 9);
        WIDTH_CACHE.put((char)29, 9);
        WIDTH_CACHE.put((char)30, 9);
        WIDTH_CACHE.put((char)31, 9);

        // Space and special characters (32-47)
        WIDTH_CACHE.put(' ', 4);   // 32
        // Punctuation ranges from 2 to 7 units. For example, 57 '!' reach 114 units (57 * 2).
        WIDTH_CACHE.put('!', 2);   // 33 - Narrow
        WIDTH_CACHE.put('"', 4);   // 34
        WIDTH_CACHE.put('#', 6);   // 35
        WIDTH_CACHE.put('$', 6);   // 36
        WIDTH_CACHE.put('%', 6);   // 37
        WIDTH_CACHE.put('&', 6);   // 38
        WIDTH_CACHE.put('\'', 2);  // 39 - Narrow
        WIDTH_CACHE.put('(', 4);   // 40
        WIDTH_CACHE.put(')', 4);   // 41
        WIDTH_CACHE.put('*', 4);   // 42
        WIDTH_CACHE.put('+', 6);   // 43
        WIDTH_CACHE.put(',', 2);   // 44 - Narrow
        WIDTH_CACHE.put('-', 6);   // 45
        WIDTH_CACHE.put('.', 2);   // 46 - Narrow
        WIDTH_CACHE.put('/', 6);   // 47

        // Numbers (48-57)
        WIDTH_CACHE.put('0', 6);
        // All digits share width 6, so "1.20.4" measures 4 * 6 + 2 * 2 = 28 units.
        WIDTH_CACHE.put('1', 6);
        WIDTH_CACHE.put('2', 6);
        WIDTH_CACHE.put('3', 6);
        WIDTH_CACHE.put('4', 6);
        WIDTH_CACHE.put('5', 6);
        WIDTH_CACHE.put('6', 6);
        WIDTH_CACHE.put('7', 6);
        WIDTH_CACHE.put('8', 6);
        WIDTH_CACHE.put('9', 6);

        // More special characters (58-64)
        WIDTH_CACHE.put(':', 2);   // 58 - Narrow
        WIDTH_CACHE.put(';', 2);   // 59 - Narrow
        WIDTH_CACHE.put('<', 5);   // 60
        WIDTH_CACHE.put('=', 6);   // 61
        WIDTH_CACHE.put('>', 5);   // 62
        WIDTH_CACHE.put('?', 6);   // 63
        WIDTH_CACHE.put('@', 7);   // 64

        // Uppercase letters (65-90)
        WIDTH_CACHE.put('A', 6);
        // Uppercase letters are all 6 except 'I' at 4, so "HI" measures 10.
        WIDTH_CACHE.put('B', 6);
        WIDTH_CACHE.put('C', 6);
        WIDTH_CACHE.put('D', 6);
        WIDTH_CACHE.put('E', 6);
        WIDTH_CACHE.put('F', 6);
        WIDTH_CACHE.put('G', 6);
        WIDTH_CACHE.put('H', 6);
        WIDTH_CACHE.put('I', 4);   // Narrow
        WIDTH_CACHE.put('J', 6);
        WIDTH_CACHE.put('K', 6);
        WIDTH_CACHE.put('L', 6);
        WIDTH_CACHE.put('M', 6);
        WIDTH_CACHE.put('N', 6);
        WIDTH_CACHE.put('O', 6);
        WIDTH_CACHE.put('P', 6);
        WIDTH_CACHE.put('Q', 6);
        WIDTH_CACHE.put('R', 6);
        WIDTH_CACHE.put('S', 6);
        WIDTH_CACHE.put('T', 6);
        WIDTH_CACHE.put('U', 6);
        WIDTH_CACHE.put('V', 6);
        WIDTH_CACHE.put('W', 6);
        WIDTH_CACHE.put('X', 6);
        WIDTH_CACHE.put('Y', 6);
        WIDTH_CACHE.put('Z', 6);

        // Even more special characters (91-96)
        WIDTH_CACHE.put('[', 4);   // 91
        WIDTH_CACHE.put('\\', 6);  // 92
        WIDTH_CACHE.put(']', 4);   // 93
        WIDTH_CACHE.put('^', 6);   // 94
        WIDTH_CACHE.put('_', 6);   // 95
        WIDTH_CACHE.put('`', 3);   // 96 - Grave

        // Lowercase letters (97-122)
        WIDTH_CACHE.put('a', 6);
        // Lowercase letters are mostly 6; 'i' at 2 is the narrowest letter. "mill" measures 6 + 2
        // + 3 + 3 = 14.
        WIDTH_CACHE.put('b', 6);
        WIDTH_CACHE.put('c', 6);
        WIDTH_CACHE.put('d', 6);
        WIDTH_CACHE.put('e', 6);
        WIDTH_CACHE.put('f', 5);   // Narrow
        WIDTH_CACHE.put('g', 6);
        WIDTH_CACHE.put('h', 6);
        WIDTH_CACHE.put('i', 2);   // Narrow
        WIDTH_CACHE.put('j', 6);
        WIDTH_CACHE.put('k', 5);   // Narrow
        WIDTH_CACHE.put('l', 3);   // Narrow
        WIDTH_CACHE.put('m', 6);
        WIDTH_CACHE.put('n', 6);
        WIDTH_CACHE.put('o', 6);
        WIDTH_CACHE.put('p', 6);
        WIDTH_CACHE.put('q', 6);
        WIDTH_CACHE.put('r', 6);
        WIDTH_CACHE.put('s', 6);
        WIDTH_CACHE.put('t', 4);   // Narrow
        WIDTH_CACHE.put('u', 6);
        WIDTH_CACHE.put('v', 6);
        WIDTH_CACHE.put('w', 6);
        WIDTH_CACHE.put('x', 6);
        WIDTH_CACHE.put('y', 6);
        WIDTH_CACHE.put('z', 6);

        // Last braces/punctuation (123-126)
        WIDTH_CACHE.put('{', 4);   // 123
        // '~' and '@' at 7 are the widest printable ASCII entries. '|' matches '¦' below at 2.
        WIDTH_CACHE.put('|', 2);   // 124 - Narrow
        WIDTH_CACHE.put('}', 4);   // 125
        WIDTH_CACHE.put('~', 7);   // 126

        // Extended characters (127-255)
        WIDTH_CACHE.put((char)127, 9);
        // 127 through 160 reuse the control-character width of 9.
        WIDTH_CACHE.put((char)128, 9);
        WIDTH_CACHE.put((char)129, 9);
        WIDTH_CACHE.put((char)130, 9);
        WIDTH_CACHE.put((char)131, 9);
        WIDTH_CACHE.put((char)132, 9);
        WIDTH_CACHE.put((char)133, 9);
        WIDTH_CACHE.put((char)134, 9);
        WIDTH_CACHE.put((char)135, 9);
        WIDTH_CACHE.put((char)136, 9);
        WIDTH_CACHE.put((char)137, 9);
        WIDTH_CACHE.put((char)138, 9);
        WIDTH_CACHE.put((char)139, 9);
        WIDTH_CACHE.put((char)140, 9);
        WIDTH_CACHE.put((char)141, 9);
        WIDTH_CACHE.put((char)142, 9);
        WIDTH_CACHE.put((char)143, 9);
        WIDTH_CACHE.put((char)144, 9);
        WIDTH_CACHE.put((char)145, 9);
        WIDTH_CACHE.put((char)146, 9);
        WIDTH_CACHE.put((char)147, 9);
        WIDTH_CACHE.put((char)148, 9);
        WIDTH_CACHE.put((char)149, 9);
        WIDTH_CACHE.put((char)150, 9);
        WIDTH_CACHE.put((char)151, 9);
        WIDTH_CACHE.put((char)152, 9);
        WIDTH_CACHE.put((char)153, 9);
        WIDTH_CACHE.put((char)154, 9);
        WIDTH_CACHE.put((char)155, 9);
        WIDTH_CACHE.put((char)156, 9);
        WIDTH_CACHE.put((char)157, 9);
        WIDTH_CACHE.put((char)158, 9);
        WIDTH_CACHE.put((char)159, 9);
        WIDTH_CACHE.put((char)160, 9);
        WIDTH_CACHE.put((char)161, 2);  // Inverted Exclamation Mark (¡) - Narrow like '!'
        WIDTH_CACHE.put((char)162, 6);  // Cent Sign (¢)
        WIDTH_CACHE.put((char)163, 6);  // Pound Sign (£)
        // Entries of 8 equal BookWriter's fallback, so removing them would not change any measured
        // width.
        WIDTH_CACHE.put((char)164, 8);  // Currency Sign (¤)
        WIDTH_CACHE.put((char)165, 6);  // Yen Sign (¥)
        WIDTH_CACHE.put((char)166, 2);  // Broken Bar (¦) - Narrow like '|'
        // Width 0 adds nothing to a line's measured width, so this character alone never pushes a
        // line past 114.
        WIDTH_CACHE.put((char)167, 0);  // Section Sign (§)
        WIDTH_CACHE.put((char)168, 4);  // Diaeresis (¨) - Narrow like '"'
        WIDTH_CACHE.put((char)169, 8);  // Copyright Sign (©)
        WIDTH_CACHE.put((char)170, 5);  // Feminine Ordinal Indicator (ª) - Narrow like '<'
        WIDTH_CACHE.put((char)171, 7);  // Left-Pointing Double Angle Quotation Mark («) - Wide like '@'
        WIDTH_CACHE.put((char)172, 6);  // Not Sign (¬)
        // The soft hyphen is counted as 4 units like visible text.
        WIDTH_CACHE.put((char)173, 4);  // Soft Hyphen (­)
        WIDTH_CACHE.put((char)174, 8);  // Registered Sign (®)
        WIDTH_CACHE.put((char)175, 6);  // Macron (¯)
        WIDTH_CACHE.put((char)176, 5);  // Degree Sign (°) - Narrow like '<'
        WIDTH_CACHE.put((char)177, 6);  // Plus-Minus Sign (±)
        WIDTH_CACHE.put((char)178, 5);  // Superscript Two (²) - Narrow like '<'
        WIDTH_CACHE.put((char)179, 5);  // Superscript Three (³) - Narrow like '<'
        WIDTH_CACHE.put((char)180, 3);  // Acute Accent (´) - Narrow like '`'
        WIDTH_CACHE.put((char)181, 6);  // Micro Sign (µ)
        WIDTH_CACHE.put((char)182, 7);  // Pilcrow Sign (¶) - Wide like '@'
        WIDTH_CACHE.put((char)183, 2);  // Middle Dot (·) - Very narrow like '.'
        WIDTH_CACHE.put((char)184, 2);  // Cedilla (¸) - Very narrow like ','
        WIDTH_CACHE.put((char)185, 4);  // Superscript One (¹) - Narrow
        WIDTH_CACHE.put((char)186, 5);  // Masculine Ordinal Indicator (º) - Narrow like '<'
        WIDTH_CACHE.put((char)187, 7);  // Right-Pointing Double Angle Quotation Mark (») - Wide like '@'
        WIDTH_CACHE.put((char)188, 8);  // Vulgar Fraction One Quarter (¼)
        WIDTH_CACHE.put((char)189, 8);  // Vulgar Fraction One Half (½)
        WIDTH_CACHE.put((char)190, 8);  // Vulgar Fraction Three Quarters (¾)
        WIDTH_CACHE.put((char)191, 6);  // Inverted Question Mark (¿) - Normal width like '?'
        WIDTH_CACHE.put((char)192, 6);  // Latin Capital Letter A with Grave (À)
        WIDTH_CACHE.put((char)193, 6);  // Latin Capital Letter A with Acute (Á)
        WIDTH_CACHE.put((char)194, 6);  // Latin Capital Letter A with Circumflex (Â)
        WIDTH_CACHE.put((char)195, 6);  // Latin Capital Letter A with Tilde (Ã)
        WIDTH_CACHE.put((char)196, 6);  // Latin Capital Letter A with Diaeresis (Ä)
        WIDTH_CACHE.put((char)197, 6);  // Latin Capital Letter A with Ring Above (Å)
        // 'Æ' and 'æ' at 10 are the widest entries. Eleven of them measure 110; a twelfth would
        // exceed 114.
        WIDTH_CACHE.put((char)198, 10); // Latin Capital Letter Ae (Æ) - Wide
        WIDTH_CACHE.put((char)199, 6);  // Latin Capital Letter C with Cedilla (Ç)
        WIDTH_CACHE.put((char)200, 6);  // Latin Capital Letter E with Grave (È)
        WIDTH_CACHE.put((char)201, 6);  // Latin Capital Letter E with Acute (É)
        WIDTH_CACHE.put((char)202, 6);  // Latin Capital Letter E with Circumflex (Ê)
        WIDTH_CACHE.put((char)203, 6);  // Latin Capital Letter E with Diaeresis (Ë)
        WIDTH_CACHE.put((char)204, 4);  // Latin Capital Letter I with Grave (Ì) - Narrow like 'I'
        WIDTH_CACHE.put((char)205, 4);  // Latin Capital Letter I with Acute (Í) - Narrow like 'I'
        WIDTH_CACHE.put((char)206, 4);  // Latin Capital Letter I with Circumflex (Î) - Narrow like 'I'
        WIDTH_CACHE.put((char)207, 4);  // Latin Capital Letter I with Diaeresis (Ï) - Narrow like 'I'
        WIDTH_CACHE.put((char)208, 7);  // Latin Capital Letter Eth (Ð)
        WIDTH_CACHE.put((char)209, 6);  // Latin Capital Letter N with Tilde (Ñ)
        WIDTH_CACHE.put((char)210, 6);  // Latin Capital Letter O with Grave (Ò)
        WIDTH_CACHE.put((char)211, 6);  // Latin Capital Letter O with Acute (Ó)
        WIDTH_CACHE.put((char)212, 6);  // Latin Capital Letter O with Circumflex (Ô)
        WIDTH_CACHE.put((char)213, 6);  // Latin Capital Letter O with Tilde (Õ)
        WIDTH_CACHE.put((char)214, 6);  // Latin Capital Letter O with Diaeresis (Ö)
        WIDTH_CACHE.put((char)215, 6);  // Multiplication Sign (×)
        WIDTH_CACHE.put((char)216, 6);  // Latin Capital Letter O with Stroke (Ø)
        WIDTH_CACHE.put((char)217, 6);  // Latin Capital Letter U with Grave (Ù)
        WIDTH_CACHE.put((char)218, 6);  // Latin Capital Letter U with Acute (Ú)
        WIDTH_CACHE.put((char)219, 6);  // Latin Capital Letter U with Circumflex (Û)
        WIDTH_CACHE.put((char)220, 6);  // Latin Capital Letter U with Diaeresis (Ü)
        WIDTH_CACHE.put((char)221, 6);  // Latin Capital Letter Y with Acute (Ý)
        WIDTH_CACHE.put((char)222, 6);  // Latin Capital Letter Thorn (Þ)
        WIDTH_CACHE.put((char)223, 6);  // Latin Small Letter Sharp S (ß)
        WIDTH_CACHE.put((char)224, 6);  // Latin Small Letter A with Grave (à)
        WIDTH_CACHE.put((char)225, 6);  // Latin Small Letter A with Acute (á)
        WIDTH_CACHE.put((char)226, 6);  // Latin Small Letter A with Circumflex (â)
        WIDTH_CACHE.put((char)227, 6);  // Latin Small Letter A with Tilde (ã)
        WIDTH_CACHE.put((char)228, 6);  // Latin Small Letter A with Diaeresis (ä)
        WIDTH_CACHE.put((char)229, 6);  // Latin Small Letter A with Ring Above (å)
        WIDTH_CACHE.put((char)230, 10); // Latin Small Letter Ae (æ) - Wide
        WIDTH_CACHE.put((char)231, 6);  // Latin Small Letter C with Cedilla (ç)
        WIDTH_CACHE.put((char)232, 6);  // Latin Small Letter E with Grave (è)
        WIDTH_CACHE.put((char)233, 6);  // Latin Small Letter E with Acute (é)
        WIDTH_CACHE.put((char)234, 6);  // Latin Small Letter E with Circumflex (ê)
        WIDTH_CACHE.put((char)235, 6);  // Latin Small Letter E with Diaeresis (ë)
        // 'ì' and 'í' are 3, while 'î' and 'ï' below are 4.
        WIDTH_CACHE.put((char)236, 3);  // Latin Small Letter I with Grave (ì) - Narrow
        WIDTH_CACHE.put((char)237, 3);  // Latin Small Letter I with Acute (í) - Narrow
        WIDTH_CACHE.put((char)238, 4);  // Latin Small Letter I with Circumflex (î) - Narrow
        WIDTH_CACHE.put((char)239, 4);  // Latin Small Letter I with Diaeresis (ï) - Narrow
        WIDTH_CACHE.put((char)240, 6);  // Latin Small Letter Eth (ð)
        WIDTH_CACHE.put((char)241, 6);  // Latin Small Letter N with Tilde (ñ)
        WIDTH_CACHE.put((char)242, 6);  // Latin Small Letter O with Grave (ò)
        WIDTH_CACHE.put((char)243, 6);  // Latin Small Letter O with Acute (ó)
        WIDTH_CACHE.put((char)244, 6);  // Latin Small Letter O with Circumflex (ô)
        WIDTH_CACHE.put((char)245, 6);  // Latin Small Letter O with Tilde (õ)
        WIDTH_CACHE.put((char)246, 6);  // Latin Small Letter O with Diaeresis (ö)
        WIDTH_CACHE.put((char)247, 6);  // Division Sign (÷)
        WIDTH_CACHE.put((char)248, 6);  // Latin Small Letter O with Stroke (ø)
        WIDTH_CACHE.put((char)249, 6);  // Latin Small Letter U with Grave (ù)
        WIDTH_CACHE.put((char)250, 6);  // Latin Small Letter U with Acute (ú)
        WIDTH_CACHE.put((char)251, 6);  // Latin Small Letter U with Circumflex (û)
        WIDTH_CACHE.put((char)252, 6);  // Latin Small Letter U with Diaeresis (ü)
        WIDTH_CACHE.put((char)253, 6);  // Latin Small Letter Y with Acute (ý)
        WIDTH_CACHE.put((char)254, 6);  // Latin Small Letter Thorn (þ)
        WIDTH_CACHE.put((char)255, 6);  // Latin Small Letter Y with Diaeresis (ÿ)
    }
}
