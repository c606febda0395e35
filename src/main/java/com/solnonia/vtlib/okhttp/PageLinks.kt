package com.solnonia.vtlib.okhttp

/**
 * The page addresses of a paged response's Link header (RFC 8288), such as
 * `<https://host/api?page=2>; rel="next"`. A relation the
 * header doesn't give is empty.
 */
class PageLinks(linkHeader: String?) {
    /**
     * A null header becomes one empty entry, which has no "<" and is dropped.
     */
    private val links: Map<String, String> = linkHeader.orEmpty().split(',').mapNotNull { link ->
        val parts = link.split(';').map { it.trim() }
        val url = parts.first().takeIf { it.startsWith("<") && it.endsWith(">") }?.removeSurrounding("<", ">")
            ?: return@mapNotNull null
        // Only a rel parameter is used. If a relation repeats, toMap keeps its last URL.
        val rel = parts.drop(1).firstOrNull { it.startsWith("rel=") }?.removePrefix("rel=")?.trim('"')
            ?: return@mapNotNull null
        rel to url
    }.toMap()

    /**
     * An empty string means the header gave no next page.
     */
    val next: String get() = links["next"].orEmpty()
}
