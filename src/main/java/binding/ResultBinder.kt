package binding

import B.g0_2
import com.tencent.virtualhuman_2d_sdk.CalveNoController
import com.tencent.virtualhuman_2d_sdk.CalveNoTextureView

/**
 * Hands the started controller and its render view to the local render screen. The parameters keep
 * the names PerformanceTestRunner gives them; they hold the controller, the view, the running flag
 * and the loading flag.
 */
class ResultBinder(
    private val progressFlow: g0_2<CalveNoController?>,
    private val loadingFlow: g0_2<CalveNoTextureView?>,
    private val resultFlow: g0_2<Boolean>,
    private val runningState: g0_2<Boolean>,
) : (CalveNoController, CalveNoTextureView) -> Unit {
    override fun invoke(controller: CalveNoController, view: CalveNoTextureView) {
        progressFlow.value = controller
        loadingFlow.value = view
        resultFlow.value = true
        runningState.value = false
    }
}
