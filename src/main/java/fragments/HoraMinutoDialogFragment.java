package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * 24-hour time picker opening on the current time. On confirm it answers the target fragment with
 * RESULT_OK and the int extras "hora" and "minuto".
 */
public class HoraMinutoDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar agora = Calendar.getInstance();
        return new TimePickerDialog(requireContext(), this, agora.get(Calendar.HOUR_OF_DAY), agora.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hora, int minuto) {
        Intent intent = new Intent();
        intent.putExtra("hora", hora);
        intent.putExtra("minuto", minuto);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
}
