/*
 * Names the two legal documents LegalDocumentOpener can open.
 */
package com.torlavik.lazyeyes.ui.legal

enum class LegalDocument {
    Terms,
    Privacy,
}
