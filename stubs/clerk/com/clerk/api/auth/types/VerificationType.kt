// Stand-in for the Clerk Android SDK (not served by any registry): the kinds of verification.
package com.clerk.api.auth.types

enum class VerificationType { PHONE }
