/*
 * Full-screen dialog that the user cannot cancel and can only leave through its try-again button,
 * which closes it only when a connected or connecting network is found. onCreateDialog supplies
 * the themed, match-parent window, and onCreateView inflates the content and registers the
 * fragment itself as the button's click listener.
 */
package app.network.dialog

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.clubautomation.atlantic.coast.R

class NoConnectionDialogFragment : DialogFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Blocks dismissal by back press or an outside touch, so the button is the only exit.
        isCancelable = false
        dialog?.setCancelable(false)
        val view = inflater.inflate(R.layout.no_connection_screen, null as ViewGroup?)
        val btnTryGain: Button = view.findViewById(R.id.no_connection_try_gain)
        btnTryGain.setOnClickListener(this)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.DialogTheme)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return dialog
    }

    override fun onClick(view: View?) {
        when (view?.id){

            R.id.no_connection_try_gain -> {
                val connectivityManager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetworkInfo
                val isConnected = activeNetwork?.isConnectedOrConnecting == true
                // Otherwise the dialog stays open, and a null active network also counts as
                // disconnected.
                if(isConnected){
                    dismiss()
                }
            }
        }
    }

}
