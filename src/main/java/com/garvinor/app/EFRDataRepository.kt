/*
 * Holds shared face-capture state in a singleton: the chosen liveness checks, frame style, last
 * result and a token.
 */
package com.garvinor.app

import com.fenvabex.mfl.face.FrameStyle
import com.fenvabex.mfl.face.Result
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.liveness.LivenessCheckDescriptor

object EFRDataRepository {
    var selectedLivenessChecks: List<LivenessCheckConfig> = ArrayList()
    private val allLivenessCheckConfigs: MutableList<LivenessCheckConfig> = ArrayList()
    var frameStyle: FrameStyle = FrameStyle.OVAL
    var result: Result? = null
    var rhServToken: String? = null


    /**
     * Matches by descriptor code, not by object identity.
     */
    private fun isLivenessSelected(livenessCheckDescriptor: LivenessCheckDescriptor): Boolean {
        for (config in selectedLivenessChecks) {
            if (config.livenessCheckDescriptor.code == livenessCheckDescriptor.code) return true;
        }
        return false;
    }
    /**
     * Builds the list from the SDK only while it is empty, so later changes to
     * selectedLivenessChecks don't update isSelected. If the SDK reports no checks, the lookup
     * repeats on the next call.
     */
    fun getAllLivenessCheckConfigs(): Array<LivenessCheckConfig> {
        if (allLivenessCheckConfigs.isEmpty()) {
            val descriptors = SDK.getInstance().liveness.availableLivenessChecks
            for (i in descriptors.indices) {
                allLivenessCheckConfigs.add(LivenessCheckConfig(descriptors[i]))
                // Index i is valid because the list was empty before the loop.
                allLivenessCheckConfigs[i].isSelected = isLivenessSelected(descriptors[i])
            }
        }
        return allLivenessCheckConfigs.toTypedArray()
    }
}
