package com.valsafen.android.internal.contentprotection

import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.contentprotection.Response

/**
 * A license or certificate response as handed to a content protection integration, together with
 * the request it answers.
 */
internal class ContentProtectionResponse(
    override val request: Request,
    override val url: String,
    override val status: Int,
    override val statusText: String,
    override val headers: Map<String, String>,
    override val body: ByteArray?,
) : Response
