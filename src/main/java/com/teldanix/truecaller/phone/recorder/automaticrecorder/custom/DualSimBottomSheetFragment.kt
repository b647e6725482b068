/*
 * Shows a bottom sheet with two SIM buttons for a number that travels through the fragment
 * arguments. newInstance stores the number under PARAM, and onViewCreated reads it back. Each
 * button hands the number to DualSimUtil.chooseSim, with true for the first SIM and false for the
 * second, and then closes the sheet.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.DualSimUtil

private const val PARAM = "param1"

/**
 * Bottom sheet asking which SIM places the call to the number passed in newInstance.
 */
class DualSimBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * The number is kept in the arguments rather than in a field, so it survives when the
         * system recreates the fragment with its arguments.
         */
        fun newInstance(number: String) = DualSimBottomSheetFragment().apply {
            arguments = Bundle().apply { putString(PARAM, number) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dual_sim_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument reads as an empty string, which is passed to chooseSim unchanged.
        val number = requireArguments().getString(PARAM, "")
        view.findViewById<View>(R.id.btnSim1).setOnClickListener {
            DualSimUtil.chooseSim(number, true)
            // dismiss runs after chooseSim, so the choice is handed over before the sheet closes.
            dismiss()
        }
        view.findViewById<View>(R.id.btnSim2).setOnClickListener {
            DualSimUtil.chooseSim(number, false)
            dismiss()
        }
    }
}
