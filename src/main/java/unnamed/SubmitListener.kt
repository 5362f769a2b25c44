package unnamed

/** The answer of an agreement dialog. */
interface SubmitListener {
    fun onSubmit()

    fun onCancel()
}
