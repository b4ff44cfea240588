/*
 * Supplies the fixed sign-off checklist for a job: getItems picks one of two builders by job type
 * and returns a map from question key to Question. Each builder creates a new insertion-ordered
 * map on every call, so entries come back in q1, q2, … order and callers never share an instance.
 * Both lists reuse the keys q1_key upward, so a key identifies a question only together with the
 * job type. Photo prompts are keyed by the question key plus a _photoN suffix, and a question with
 * an empty photo map lists no photo prompts.
 */
package com.brinera.signoffform

import com.brinera.mobileinstaller.db.core.JobType

/**
 * Has no fields; all behaviour sits in the companion object, so callers use
 * SignOffFormDataProvider.getItems without creating an instance.
 */
class SignOffFormDataProvider {
    companion object {
        /**
         * Only NEW_INSTALLATION and SERVICE_VISIT are handled; any other JobType throws a plain
         * Exception naming the type, so callers must guard against it or catch it.
         */
        fun getItems(jobType: JobType): Map<String, Question> {
            // The when subject is the constant and the branch condition is jobType, so the first
            // branch is the equality test jobType == NEW_INSTALLATION written the other way round.
            return when (JobType.NEW_INSTALLATION) {
                jobType -> buildNewInstallQuestions()
                else -> {
                    // This return leaves getItems directly from inside the else branch, giving the
                    // same result the when expression would have produced.
                    if (jobType == JobType.SERVICE_VISIT) {
                        return buildServiceVisitQuestions()
                    } else {
                        // No question map is returned for an unsupported type, not even an empty
                        // one; the exception is the only outcome.
                        throw Exception("Job type not supported: $jobType")
                    }
                }
            }
        }

        /**
         * Nine questions for a new installation. The third argument is an empty string for every
         * one of them, and the instructions sit in the photo prompt texts instead. q1 and q9 pass
         * two extra arguments, a second true and a label text, and q9 also has no photo prompts.
         */
        private fun buildNewInstallQuestions(): Map<String, Question> {
            // mutableMapOf yields a LinkedHashMap, which keeps the pairs in the order written
            // here; callers receive it through the read-only Map type.
            return mutableMapOf(
                "q1_key" to Question(
                    "q1_key",
                    "Has RG6 cable been used on this site?",
                    "",
                    mapOf(
                        "q1_key_photo1" to "Upload photo of the markings on the cable",
                    ),
                    true,
                    true,
                    "Please confirm brand of cable used:"
                ),
                "q2_key" to Question(
                    "q2_key",
                    "Have compression type F-connectors been used, and terminated and compressed correctly?",
                    "",
                    mapOf(
                        "q2_key_photo1" to "Upload photo of the internal view of the inside of the connector",
                        "q2_key_photo2" to "Upload photo of the external view of the inside of the connector",
                        "q2_key_photo3" to "Upload photo of the exterior of the connector at modem\n" +
                                "(any tape covering the connector must be removed for this photo)",
                        "q2_key_photo4" to "Upload photo of the exterior of the connector at the iLNB to show the connector is correctly compressed\n" +
                                "(any tape covering the connector must be removed for this photo)",
                    ),
                    false
                ),
                "q3_key" to Question(
                    "q3_key",
                    "Has any excess RG6 cable been removed?",
                    "",
                    mapOf(
                        "q3_key_photo1" to "Upload photo of cable service loop at antenna",
                        "q3_key_photo2" to "Upload photo of cable at power cabinet",
                    ),
                    false
                ),
                "q4_key" to Question(
                    "q4_key",
                    "Have you ensured that the satellite cable is not run in parallel or in contact to any other cables",
                    "",
                    mapOf(
                        "q4_key_photo1" to "Upload photo of rear of cable entry into the cabinet where modem located",
                    ),
                    false
                ),
                "q5_key" to Question(
                    "q5_key",
                    "Is the antenna free of scratches or dents?",
                    "",
                    mapOf(
                        "q5_key_photo1" to "Upload clear photo of the front of the antenna",
                        "q5_key_photo2" to "Upload clear photo of the side of the antenna",
                        "q5_key_photo3" to "Upload clear photo of the rear of the antenna"
                    ),
                    false
                ),
                "q6_key" to Question(
                    "q6_key",
                    "Is there clear Line of Sight with no trees or buildings or masts that may block the satellite signal to the antenna?",
                    "",
                    mapOf(
                        "q6_key_photo1" to "Upload clear LOS photo by placing camera on the boom arm and hold it against the antenna with the iLNB in view",
                    ),
                    false
                ),
                "q7_key" to Question(
                    "q7_key",
                    "Did you use a spirit level on the VSAT mount to ensure the pole is straight and plumb?",
                    "",
                    mapOf(
                        "q7_key_photo1" to "Upload photo of the spirit level against the mounting bracket",
                        "q7_key_photo2" to "Upload general view of the antenna mount installed",
                    ),
                    false
                ),
                "q8_key" to Question(
                    "q8_key",
                    "Has the modem been installed in a suitable well-ventilated location?",
                    "",
                    mapOf(
                        "q8_key_photo1" to "Upload photo of modem placement after installation",
                    ),
                    false
                ),
                "q9_key" to Question(
                    "q9_key",
                    "Are there any other observations or comments on this site that impact the VSAT (power, location, etc)?",
                    "",
                    mapOf(),
                    true,
                    true,
                    "Comments:"
                )
            )
        }

        /**
         * Seven questions for a service visit, keyed q1_key to q7_key like the new-installation
         * list but with different texts. Several are phrased the other way round, such as asking
         * whether the antenna has dents rather than whether it is free of them, and q7 asks about
         * damaged equipment instead of the spirit level. Here the third argument holds the photo
         * instructions and the photo prompts are short labels; no entry passes the two extra
         * arguments.
         */
        private fun buildServiceVisitQuestions(): Map<String, Question> {
            // The map is built afresh on each call. q7 has an empty photo map, and its instruction
            // text points to an additional-photo step instead; the trailing comma after it is
            // valid Kotlin and adds no entry.
            return mutableMapOf(
                "q1_key" to Question(
                    "q1_key",
                    "Has RG6 cable been used on this site?",
                    "Clear photo of the markings on the cable. (The cable should have a mark every 1 meter)",
                    mapOf(
                        "q1_key_photo1" to "Markings on the cable",
                    ),
                    false
                ),
                "q2_key" to Question(
                    "q2_key",
                    "Have the F-connectors been terminated correctly and compressed?",
                    "2 x photo, internal &amp; external, inside the connector.\n" +
                            "2 x photo exterior of the connector at modem and ILNB to show us that the connector is\n" +
                            "compressed or not (installer required to remove any tape covering the connector)",
                    mapOf(
                        "q2_key_photo1" to "Internal/insider connector modem",
                        "q2_key_photo2" to "External connector modem",
                        "q2_key_photo3" to "Internal of connector ILNB",
                        "q2_key_photo4" to "External of connector ILNB",
                    ),
                    false
                ),
                "q3_key" to Question(
                    "q3_key",
                    "Has any excess cable been coiled up?",
                    "Please provide photo of the cable route from the antenna to the cabinet. (Maximum of 1 meter service loop)",
                    mapOf(
                        "q3_key_photo1" to "Photo of the cable",
                    ),
                    false
                ),
                "q4_key" to Question(
                    "q4_key",
                    "Is the satellite cable in contact or run in parallel to any other cables onsite such as CAT6 or Solar electric cables?",
                    "Provide close up photo of cable route and entry point into the cabinet.",
                    mapOf(
                        "q4_key_photo1" to "Cable route",
                        "q4_key_photo2" to "Entry point",
                    ),
                    false
                ),
                "q5_key" to Question(
                    "q5_key",
                    "Does the antenna have scratches or dents?",
                    "Provide clear photo of the front/side/rear of the antenna.",
                    mapOf(
                        "q5_key_photo1" to "Front",
                        "q5_key_photo2" to "Side",
                        "q5_key_photo3" to "Rear"
                    ),
                    false
                ),
                "q6_key" to Question(
                    "q6_key",
                    "Are there any obstacles or partial obstructions blocking the antenna?",
                    "Provide clear LOS photo by placing camera on the antenna with the ILNB in shot.",
                    mapOf(
                        "q6_key_photo1" to "LOS photo",
                    ),
                    false
                ),
                "q7_key" to Question(
                    "q7_key",
                    "Is any of the equipment on site damaged in anyway?",
                    "If 'Yes' please provide photo as 'Additional photo' in the next step.",
                    mapOf(),
                    false
                ),
            )
        }
    }
}
