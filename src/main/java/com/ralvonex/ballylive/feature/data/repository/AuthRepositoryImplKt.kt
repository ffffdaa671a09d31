/*
 * Private constants: a JWT template name and a logging tag.
 */
package com.ralvonex.ballylive.feature.data.repository

private const val BALLY_JWT_TEMPLATE = "ballys-ctv"
private const val AUTH_LOG_TAG = "BallyAuth"
