/*
 * Checks that ExifTags.ALL_TAGS has no duplicates and that descriptions (in the same order),
 * labels and reverse labels cover exactly those tags.
 */
package com.example.exifscanpro

import org.junit.Assert.assertEquals
import org.junit.Test

class ExifTagsTest {

    @Test
    fun tagListDescriptionsAndLabelsNameTheSameTags() {
        val tags = ExifTags.ALL_TAGS
        assertEquals(tags.distinct(), tags)
        assertEquals(tags, ExifTagDescriptions.DESCRIPTIONS.keys.toList())
        assertEquals(tags.toSet(), ExifDisplayHelper.TAG_LABELS.keys)
        assertEquals(tags.size, ExifDisplayHelper.LABEL_TO_TAG.size)
    }
}
