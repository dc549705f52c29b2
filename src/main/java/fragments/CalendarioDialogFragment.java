package fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker. Arguments: dataSelecionada (initial date), dataLimiteMax and, optionally,
 * dataLimiteMin (epoch millis). On confirm it answers the target fragment with RESULT_OK and the
 * int extras "dia", "mes" (from 0) and "ano" (from 1900), ready for new Date(ano, mes, dia).
 */
public class CalendarioDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(args.getLong("dataSelecionada"));
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (args.containsKey("dataLimiteMin"))
            dialog.getDatePicker().setMinDate(args.getLong("dataLimiteMin"));
        dialog.getDatePicker().setMaxDate(args.getLong("dataLimiteMax"));
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int ano, int mes, int dia) {
        Intent intent = new Intent();
        intent.putExtra("dia", dia);
        intent.putExtra("mes", mes);
        intent.putExtra("ano", ano - 1900);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
}
