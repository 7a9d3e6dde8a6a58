package renmera

import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class BasePresenter : ViewLifecycleListener {

    /**
     * A weak reference keeps the presenter from holding the view alive, so getView can return
     * null.
     */
    private var viewRef: WeakReference<MvpView>? = null
    private val scope = MainScope()

    override fun attach(view: MvpView) {
        viewRef = WeakReference(view)
    }

    override fun detach(view: MvpView) {
        viewRef?.clear()
        viewRef = null
    }

    open fun getView(): MvpView? = viewRef?.get()

    /** The same view as getView(), read as a property by the presenters written in Kotlin. */
    protected val view: MvpView?
        @JvmName("currentView") get() = getView()

    override fun release() {
        // After cancel, jobs from runOnIO and runOnUI are cancelled and do not run.
        scope.cancel()
    }

    /** Runs block on the main thread in the presenter's scope, which release cancels. */
    protected fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    /**
     * Runs block in the presenter's scope on the main thread: the blocks touch their views
     * directly and move their server calls to Dispatchers.IO with withContext themselves.
     */
    protected fun runOnIO(block: suspend CoroutineScope.() -> Unit) {
        scope.launch {
            block()
        }
    }

    protected fun runOnUI(block: suspend CoroutineScope.() -> Unit) {
        scope.launch(Dispatchers.Main) {
            block()
        }
    }
}
