/*
 * Converts between an EsNo reading and an SQF figure through two hand-built lookup tables.
 * convertEsNoToSqf picks the first threshold the reading does not exceed, while convertSqfToEsNo
 * returns one fixed value per figure. Because of this, a round trip lands on a nearby reading but
 * not always the same one: 7.45 becomes 53, which maps back to 7.5.
 */
package com.brinera.mobileinstaller.vendor.hughes

import com.brinera.mobileinstaller.vendor.SignalLevelConverter

class HughesSignalLevelConverter : SignalLevelConverter() {
    /**
     * The thresholds are inclusive upper bounds checked in ascending order, so the first one met
     * wins. For example, 7.45 fails the 7.4 check, meets 7.5 and gives 53.
     */
    override fun convertEsNoToSqf(esno: Double): Int {
        return when {
            // Zero and negative readings give -1.
            esno <= 0.0 -> -1
            // Inside (0, 1] the result is the rounded reciprocal: 0.5 gives 2, 0.25 gives 4, and
            // 1.0 itself gives 1.
            esno <= 1.0 -> Math.round(1.0 / esno).toInt()
            esno <= 1.3 -> 31
            esno <= 1.7 -> 32
            esno <= 2.1 -> 33
            esno <= 2.5 -> 34
            esno <= 2.9 -> 35
            esno <= 3.3 -> 36
            esno <= 3.7 -> 37
            esno <= 4.1 -> 38
            esno <= 4.3 -> 39
            esno <= 4.6 -> 40
            esno <= 4.9 -> 41
            esno <= 5.2 -> 42
            esno <= 5.5 -> 43
            esno <= 5.8 -> 44
            esno <= 6.1 -> 45
            esno <= 6.4 -> 46
            esno <= 6.7 -> 47
            esno <= 6.9 -> 48
            esno <= 7.0 -> 49
            esno <= 7.1 -> 50
            esno <= 7.3 -> 51
            esno <= 7.4 -> 52
            esno <= 7.5 -> 53
            esno <= 7.6 -> 54
            esno <= 7.7 -> 55
            esno <= 7.8 -> 56
            esno <= 7.9 -> 57
            esno <= 8.0 -> 58
            esno <= 8.1 -> 59
            esno <= 8.3 -> 60
            esno <= 8.4 -> 61
            esno <= 8.5 -> 62
            esno <= 8.6 -> 63
            esno <= 8.7 -> 64
            esno <= 8.8 -> 65
            esno <= 8.9 -> 66
            esno <= 9.0 -> 67
            esno <= 9.2 -> 68
            esno <= 9.3 -> 69
            esno <= 9.4 -> 70
            esno <= 9.5 -> 71
            esno <= 9.6 -> 72
            esno <= 9.8 -> 73
            esno <= 9.9 -> 74
            esno <= 10.0 -> 75
            esno <= 10.2 -> 76
            esno <= 10.3 -> 77
            esno <= 10.4 -> 78
            esno <= 10.6 -> 79
            esno <= 10.7 -> 80
            esno <= 10.8 -> 81
            esno <= 11.0 -> 82
            esno <= 11.2 -> 83
            esno <= 11.3 -> 84
            esno <= 11.5 -> 85
            esno <= 11.6 -> 86
            esno <= 11.8 -> 87
            esno <= 12.0 -> 88
            esno <= 12.2 -> 89
            esno <= 12.3 -> 90
            esno <= 13.1 -> 91
            esno <= 13.8 -> 92
            esno <= 14.4 -> 93
            esno <= 15.2 -> 94
            esno <= 16.2 -> 95
            esno <= 16.9 -> 96
            esno <= 17.9 -> 97
            esno <= 18.9 -> 98
            esno <= 19.0 -> 99
            // Anything above 19.0 is capped at 99. A NaN fails every comparison, including this
            // one, so it reaches the final branch and returns 1.
            esno > 19.0 -> 99
            else -> 1
        }
    }

    /**
     * Maps each figure back to one representative reading. For example, 53 gives 7.5, which lies
     * inside the band that produced 53.
     */
    override fun convertSqfToEsNo(sqf: Int): Double {
        // Figures 1 to 30 map back to the reciprocal, mirroring the rounded-reciprocal branch
        // above, so 4 gives 0.25. Zero, negatives and anything above 99 fall to the final branch
        // and give 0.0.
        return when (sqf) {
            in 1..30 -> 1.0 / sqf
            31 -> 1.0
            32 -> 1.4
            33 -> 1.8
            34 -> 2.2
            35 -> 2.6
            36 -> 3.0
            37 -> 3.4
            38 -> 3.8
            39 -> 4.1
            40 -> 4.4
            41 -> 4.7
            42 -> 5.0
            43 -> 5.3
            44 -> 5.6
            45 -> 5.9
            46 -> 6.2
            47 -> 6.5
            48 -> 6.8
            49 -> 7.0
            50 -> 7.1
            51 -> 7.2
            52 -> 7.4
            53 -> 7.5
            54 -> 7.6
            55 -> 7.7
            56 -> 7.8
            57 -> 7.9
            58 -> 8.0
            59 -> 8.1
            60 -> 8.2
            61 -> 8.4
            62 -> 8.5
            63 -> 8.6
            64 -> 8.7
            65 -> 8.8
            66 -> 8.9
            67 -> 9.0
            68 -> 9.1
            69 -> 9.3
            70 -> 9.4
            71 -> 9.5
            72 -> 9.6
            73 -> 9.7
            74 -> 9.9
            75 -> 10.0
            76 -> 10.1
            77 -> 10.3
            78 -> 10.4
            79 -> 10.5
            80 -> 10.7
            81 -> 10.8
            82 -> 10.9
            83 -> 11.1
            84 -> 11.3
            85 -> 11.4
            86 -> 11.6
            87 -> 11.7
            88 -> 11.9
            89 -> 12.1
            90 -> 12.3
            91 -> 12.8
            92 -> 13.2
            93 -> 13.8
            94 -> 14.5
            95 -> 15.3
            96 -> 16.2
            97 -> 17.0
            98 -> 18.0
            // 99 maps to 19.0, the top threshold, although any reading above 19.0 also produces
            // 99.
            99 -> 19.0
            else -> 0.0
        }
    }
}
