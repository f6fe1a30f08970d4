/*
 * Builds the JSON claims body for a save-to-wallet generic pass from a GuidebookIdPayloadResponse
 * by filling a string template rather than building JSON objects. Each text field is first escaped
 * for use inside a JSON string literal. The app's themed color becomes the background hex.
 * Company, position and groups become optional text modules, and the logo block appears only when
 * a logo is present. The object id is derived from the payload's hashCode, so payloads with equal
 * hash codes get the same id.
 */
package com.sydato.android.identity.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.sydato.android.R
import org.json.JSONObject

class WalletHelper {
    companion object {
        fun generateWalletJson(context: Context, payload: GuidebookIdPayloadResponse): String {
            // hashCode is an Int and can be negative, in which case the id suffix carries a minus
            // sign.
            val objectId = payload.hashCode()
            // A null field stays null here, and string interpolation then writes the word null
            // inside the quotes, for example for a missing guideName, name or qrBadge.
            val cardTitle = payload.guideName?.let { escapeJson(it) }
            val name = payload.name?.let { escapeJson(it) }
            val company = payload.company?.let { escapeJson(it) }
            val position = payload.position?.let { escapeJson(it) }
            // joinToString separates with a comma and a space, so groups A and B become "A, B"
            // before escaping, and an empty list gives an empty string, which skips the groups
            // module.
            val groups = payload.userGroups?.joinToString()?.let { escapeJson(it) }
            val qrCodeValue = payload.qrBadge?.let { escapeJson(it) }
            val imageUrl = payload.logo?.let { escapeJson(it) }

            val cardColor = ContextCompat.getColor(context, R.color.app_bgd_icon_primary)
            // Masking with 0xFFFFFF drops the alpha byte, so an opaque color 0xFFFF0000 formats as
            // #FF0000.
            val hexCardColor = String.format("#%06X", 0xFFFFFF and cardColor)

            // Collect the optional details as text modules
            val sections = mutableListOf<String>()

            // A module is added only for a non-null, non-empty value, and modules keep the order
            // organization, role, groups.
            if (company != null && company.isNotEmpty()) {
                sections.add("""
                {
                    "id": "organization",
                    "header": "ORGANIZATION",
                    "body": "${company}"
                }""")
            }

            if (position != null && position.isNotEmpty()) {
                sections.add("""
                {
                    "id": "role",
                    "header": "ROLE",
                    "body": "${position}"
                }
                 """)
            }

            if (groups != null && groups.isNotEmpty()) {
                sections.add("""
                {
                    "id": "groups",
                    "header": "GROUPS",
                    "body": "${groups}"
                  }
                  """)
            }

            // The module objects are joined with commas into the array body, and with no modules
            // the textModulesData array is empty.
            val mappedSections = sections.joinToString()

            // The logo block carries its own trailing comma and is spliced in only when imageUrl
            // is non-empty, so cardTitle follows validly either way, and trimIndent removes the
            // common leading indentation.
            return """
        {
          "iss": "ISSUER_SERVICE_ACCOUNT_EMAIL",
          "aud": "google",
          "origins": [],
          "typ": "savetowallet",
          "payload": {
            "genericObjects": [
              {
                "id": "ISSUER_ID.${objectId}",
                "classId": "ISSUER_ID.CLASS_ID",
                "genericType": "GENERIC_TYPE_UNSPECIFIED",
                ${if (imageUrl.isNullOrEmpty()) "" else """
                "logo": {
                  "sourceUri": {
                    "uri": "${imageUrl}"
                  },
                  "contentDescription": {
                    "defaultValue": {
                      "language": "en-US",
                      "value": "LOGO_IMAGE_DESCRIPTION"
                    }
                  }
                },
                """}
                "cardTitle": {
                  "defaultValue": {
                    "language": "en-US",
                    "value": "${cardTitle}"
                  }
                },
                "subheader": {
                  "defaultValue": {
                    "language": "en-US",
                    "value": "ATTENDEE"
                  }
                },
                "header": {
                  "defaultValue": {
                    "language": "en-US",
                    "value": "${name}"
                  }
                },
                "textModulesData": [
                  ${mappedSections}
                ],
                "barcode": {
                  "type": "QR_CODE",
                  "value": "${qrCodeValue}",
                  "alternateText": ""
                },
                "hexBackgroundColor": "$hexCardColor"
              }
            ]
          }
        }
        """.trimIndent()
        }

        // Escapes a value for use inside a JSON string literal
        private fun escapeJson(value: String): String = JSONObject.quote(value).removeSurrounding("\"")
    }
}
