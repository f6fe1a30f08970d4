/*
 * Allows a modal to be shown only while no other is recorded as open. Each ModalManagerBinding
 * uses one lazily created shared instance. show records the binding's identifier after displaying
 * the modal, and onDismiss removes it, so if onDismiss is never called, every later show is
 * blocked.
 */
package com.sydato.android.app.dialog

class ModalManager private constructor() {
    private var currentModals = mutableSetOf<String>()

    private fun onDismiss(identifier: String) {
        currentModals.remove(identifier)
    }

    private fun onShow(identifier: String) {
        currentModals.add(identifier)
    }

    private fun shouldShow(): Boolean = currentModals.size == 0

    interface ModalManagerInterface {
        fun show()
    }

    class ModalManagerBinding(private val identifier: String, private val modalManagerInterface: ModalManagerInterface) {
        fun show(): Boolean {
            // Returns whether the modal was shown. A false result means the callback was not
            // called and nothing was recorded.
            return instance.shouldShow().also {
                if (it) {
                    modalManagerInterface.show()
                    instance.onShow(identifier)
                }
            }
        }

        fun onDismiss() {
            instance.onDismiss(identifier)
        }
    }

    companion object {
        private val modalManager by lazy { ModalManager() }
        private val instance: ModalManager
            get() = modalManager
    }
}
