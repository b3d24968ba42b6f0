package br.com.belvizo.balboa.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.belvizo.balboa.R;

import java.util.Random;

/**
 * Parental gate: asks a multiplication of two random numbers. Only the right answer runs the
 * listener; a wrong one or cancel just closes the gate.
 */
public class ZUParentalControl extends DialogFragment {

    public ParentalControlListenerSuccess listener;
    private final int first = 2 + new Random().nextInt(8);
    private final int second = 2 + new Random().nextInt(8);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.parental_control, null);
        ((TextView) view.findViewById(R.id.pc_question)).setText(getString(R.string.pc_question, first, second));
        final EditText answer = (EditText) view.findViewById(R.id.pc_answer);

        return new AlertDialog.Builder(getActivity()).setTitle(R.string.pc_title).setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A gate recreated by the system has lost its listener and runs nothing.
                        if (listener != null && answer.getText().toString().trim().equals(String.valueOf(first * second)))
                            listener.onParentalControlSuccess();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface ParentalControlListenerSuccess {
        void onParentalControlSuccess();
    }
}
