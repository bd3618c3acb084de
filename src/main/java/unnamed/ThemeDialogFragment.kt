/*
 * Dialog offering three themes (day, night and automatic), each a row with a radio-style check
 * image. Tapping a row marks its image, dismisses the dialog and reports 0, 1 or 2 to the host,
 * which onAttach requires to implement OnThemeSelectedListener. A tap on a check image is
 * forwarded to its row with performClick, so both paths end in the same branch of onClick. After
 * the view is created, ActivityConfigurator.configure runs and automatic is always shown as the
 * selected theme.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

class ThemeDialogFragment : DialogFragment(), View.OnClickListener {
    private lateinit var rlaDay: RelativeLayout
    private lateinit var rlaNight: RelativeLayout
    private lateinit var rlaAutomatic: RelativeLayout

    private lateinit var iviCheckDay: ImageView
    private lateinit var iviCheckNight: ImageView
    private lateinit var iviCheckAutomatic: ImageView
    /**
     * Set in onAttach; onClick uses it after dismissing, so the fragment must be attached first.
     */
    lateinit var mListener: OnThemeSelectedListener

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_theme, container, false)

        rlaDay = view.findViewById(R.id.rlaDay)
        rlaDay.setOnClickListener(this)

        rlaNight = view.findViewById(R.id.rlaNight)
        rlaNight.setOnClickListener(this)

        rlaAutomatic = view.findViewById(R.id.rlaAutomatic)
        rlaAutomatic.setOnClickListener(this)

        iviCheckDay = view.findViewById(R.id.iviCheckDay)
        // The check images get the same listener so onClick can forward their taps to the matching
        // row.
        iviCheckDay.setOnClickListener(this)

        iviCheckNight = view.findViewById(R.id.iviCheckNight)
        iviCheckNight.setOnClickListener(this)

        iviCheckAutomatic = view.findViewById(R.id.iviCheckAutomatic)
        iviCheckAutomatic.setOnClickListener(this)
        return view


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ActivityConfigurator.configure(context)

        ActivityConfigurator.configure(context)
        // The initial mark is always automatic, whatever theme was chosen before.
        checkAutomatic()
    }

    /**
     * Each check method sets exactly one image to ic_radiobutton and the other two to the disabled
     * image, so only one option ever looks selected.
     */
    private fun checkDay() {
        iviCheckDay.setImageResource(R.drawable.ic_radiobutton)
        iviCheckNight.setImageResource(R.drawable.ic_radiobutton_disable)
        iviCheckAutomatic.setImageResource(R.drawable.ic_radiobutton_disable)
    }

    private fun checkNight() {
        iviCheckDay.setImageResource(R.drawable.ic_radiobutton_disable)
        iviCheckNight.setImageResource(R.drawable.ic_radiobutton)
        iviCheckAutomatic.setImageResource(R.drawable.ic_radiobutton_disable)
    }

    private fun checkAutomatic() {
        iviCheckDay.setImageResource(R.drawable.ic_radiobutton_disable)
        iviCheckNight.setImageResource(R.drawable.ic_radiobutton_disable)
        iviCheckAutomatic.setImageResource(R.drawable.ic_radiobutton)
    }

    /**
     * Example: tapping iviCheckNight calls rlaNight.performClick(), which re-enters onClick with
     * rlaNight's id, runs checkNight, dismisses the dialog and reports 1.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.rlaDay) {
            checkDay()
            // The dialog is dismissed before the listener hears the choice, so the host receives
            // the theme after the dialog has been closed.
            dialog.dismiss()
            mListener.onThemeSelected(0)
        } else if (view.id == R.id.rlaNight) {
            checkNight()
            dialog.dismiss()
            mListener.onThemeSelected(1)
        } else if (view.id == R.id.rlaAutomatic) {
            checkAutomatic()
            dialog.dismiss()
            mListener.onThemeSelected(2)
        } else if (view.id == R.id.iviCheckDay) {
            rlaDay.performClick()
        } else if (view.id == R.id.iviCheckNight) {
            rlaNight.performClick()
        } else if (view.id == R.id.iviCheckAutomatic) {
            rlaAutomatic.performClick()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails immediately with the context's string as the message if the host cannot receive
        // the selection.
        if (context !is OnThemeSelectedListener) {
            throw RuntimeException(context.toString())
        }
        mListener = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Theme codes sent by onClick: 0 for day, 1 for night, 2 for automatic.
     */
    interface OnThemeSelectedListener {
        fun onThemeSelected(theme: Int)
    }
}
