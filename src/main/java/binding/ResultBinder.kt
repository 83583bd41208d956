package binding

import B.g0_2
import com.tencent.virtualhuman_2d_sdk.CalveNoController
import com.tencent.virtualhuman_2d_sdk.CalveNoTextureView

/**
 * Hands the started controller and its render view to the local render screen, and marks it
 * running and no longer loading.
 */
class ResultBinder(
    private val controllerState: g0_2<CalveNoController?>,
    private val renderViewState: g0_2<CalveNoTextureView?>,
    private val isRunningState: g0_2<Boolean>,
    private val isLoadingState: g0_2<Boolean>,
) : (CalveNoController, CalveNoTextureView) -> Unit {
    override fun invoke(controller: CalveNoController, view: CalveNoTextureView) {
        controllerState.value = controller
        renderViewState.value = view
        isRunningState.value = true
        isLoadingState.value = false
    }
}
