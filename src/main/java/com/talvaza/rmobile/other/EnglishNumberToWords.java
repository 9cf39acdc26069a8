/*
 * Spells a non-negative int in English words, working through it in groups of three digits.
 */
package com.talvaza.rmobile.other;

public class EnglishNumberToWords {

    private static final String[] UNITS = {"", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
            "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety"};
    private static final String[] SCALES = {"", " thousand", " million", " billion"};

    public static String convert(int number) {
        if (number == 0) {
            return "zero";
        }
        String words = "";
        // Each pass takes the lowest three digits and prepends their words with the scale, so
        // 1005000 gives "five thousand", then "one million five thousand"; a negative number skips
        // the loop and returns "".
        for (int scale = 0; number > 0; scale++, number /= 1000) {
            if (number % 1000 != 0) {
                words = belowThousand(number % 1000) + SCALES[scale] + (words.isEmpty() ? "" : " " + words);
            }
        }
        return words;
    }

    private static String belowThousand(int number) {
        String hundreds = number >= 100 ? UNITS[number / 100] + " hundred" : "";
        number %= 100;
        if (number == 0) {
            return hundreds;
        }
        // Below twenty uses UNITS directly; otherwise the tens word plus any unit, so 45 gives
        // "forty five" and 40 gives "forty".
        String rest = number < 20 ? UNITS[number] : TENS[number / 10] + (number % 10 == 0 ? "" : " " + UNITS[number % 10]);
        return hundreds.isEmpty() ? rest : hundreds + " " + rest;
    }
}
