package com.solnonia.vtlib.okhttp

import org.junit.Assert.assertEquals
import org.junit.Test

/** The next page comes from the Link header's rel="next" entry; without one paging stops. */
class PageLinksTest {
    @Test
    fun nextPageFromLinkHeader() {
        val links = PageLinks("""<https://h/api/v1/dvir-forms?page=2&size=20>; rel="next", <https://h/api/v1/dvir-forms?page=5&size=20>; rel="last"""")
        assertEquals("https://h/api/v1/dvir-forms?page=2&size=20", links.next)
        assertEquals("https://h/api/v1/dvir-forms?page=5&size=20", links.last)
        assertEquals("", PageLinks("""<https://h/x?page=5>; rel="last"""").next)
        assertEquals("", PageLinks(null).next)
    }
}
