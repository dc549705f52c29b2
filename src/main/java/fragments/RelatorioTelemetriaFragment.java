/*
 * Lets the user pick an asset, a date and time period, a reading interval and a defrost option,
 * then fetches that asset's telemetry readings and lists them. The filters live in a bottom sheet
 * whose arrow icons and taps move it between collapsed, expanded and hidden. Date and time dialogs
 * report back through onActivityResult, keyed by request code, and those results rewrite the
 * on-screen texts. A search reads those texts, starts BuscarLeiturasTelemetriaTask on the serial
 * executor, and the task answers through RetornoComunicacaoWayData, which fills the list.
 * onCreateView binds every view, so all other methods rely on it having run first.
 */
package fragments;

import adapters.AtivosSpinnerAdapter;
import adapters.LeiturasAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.cytanor.waydataapp.R;

import comunicacao.BuscarLeiturasTelemetria;
import comunicacao.BuscarLeiturasTelemetriaTask;

import db.AtivoDB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import negocio.Ativo;
import negocio.LeituraTelemetria;

import utils.CustomBottomSheetBehavior;
import utils.DataUtils;
import utils.EnumeradoresUtils;
import utils.IntervaloLeituraUtils;
import utils.OnBackPressedListener;

/**
 * The fragment is its own receiver for the readings task and its own back-press handler, so no
 * separate listener objects are kept.
 */
public class RelatorioTelemetriaFragment extends Fragment implements BuscarLeiturasTelemetria, OnBackPressedListener {

    private RecyclerView rvLeituras;
    private View layoutLista;

    private CheckBox checkBoxConsiderarDegelo;
    private TextView tvDataInicio;
    private TextView tvDataFim;

    private ConstraintLayout clPeriodoEntre;
    private ImageView ivDropDownAvancado;
    private ImageView ivExpandCollapseIcon;
    private RadioGroup rgPeriodoSelecionado;
    /**
     * Holds this so the anonymous click listeners, where this means the listener, can hand the
     * fragment to dialogs as their target.
     */
    private Fragment fragment;
    /**
     * Backs the interval spinner, so the spinner's selected position indexes this list directly
     * when the chosen interval string is passed to the task.
     */
    private List<String> intervalos;

    private TextView tvHoraInicio;
    private TextView tvHoraFim;
    private ImageView ivCalendarioInicio;
    private ImageView ivCalendarioFim;
    private ImageView ivRelogioInicio;
    private ImageView ivRelogioFim;
    private Spinner spinnerIntervalo;

    private Spinner spinnerAtivos;
    /**
     * Backs the asset spinner with matching positions; buscarLeituras treats position 0 as no
     * asset chosen.
     */
    private List<Ativo> ativos;
    private Button btBuscarLeituras;

    private CustomBottomSheetBehavior bottomSheetBehavior;

    /**
     * These codes are given to setTargetFragment, and onActivityResult switches on them to decide
     * which text a dialog result updates.
     */
    private final int RequestCode_Data_Inicio = 0;
    private final int RequestCode_Data_Fim = 1;
    private final int RequestCode_Hora_Minuto_Inicio = 2;
    private final int RequestCode_Hora_Minuto_Fim = 3;

    /**
     * Set to this in onCreateView and passed to the task as the object that receives its result.
     */
    private BuscarLeiturasTelemetria buscarLeituras;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_relatorio_telemetria, container, false);

        rvLeituras = rootView.findViewById(R.id.rvLeituras);
        layoutLista = rootView.findViewById(R.id.cl_layout_lista);

        checkBoxConsiderarDegelo = rootView.findViewById(R.id.cb_considerar_degelo);
        tvDataInicio = rootView.findViewById(R.id.tv_data_inicio);
        // Both dates start as today in dd/MM/yy; the calendar listeners parse the texts back with
        // the same pattern, so any text written here must keep that format.
        tvDataInicio.setText(new SimpleDateFormat("dd/MM/yy").format(new Date()));
        tvDataFim = rootView.findViewById(R.id.tv_data_fim);
        tvDataFim.setText(new SimpleDateFormat("dd/MM/yy").format(new Date()));

        View clAvancado = rootView.findViewById(R.id.cl_avancado);
        ivDropDownAvancado = rootView.findViewById(R.id.iv_dropdown_avancado);
        rgPeriodoSelecionado = rootView.findViewById(R.id.rg_periodo_selecionado);
        clPeriodoEntre = rootView.findViewById(R.id.cl_periodo_entre);

        fragment = this;
        buscarLeituras = this;

        ivCalendarioInicio = rootView.findViewById(R.id.iv_date_picker_inicio);
        ivCalendarioFim = rootView.findViewById(R.id.iv_date_picker_fim);
        // Opens the start-date dialog capped at the current moment and preselecting the date now
        // shown; a parse or show failure is only printed.
        final View.OnClickListener calendarioInicioListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CalendarioDialogFragment calendario = new CalendarioDialogFragment();
                    calendario.setTargetFragment(fragment, RequestCode_Data_Inicio);

                    Bundle b = new Bundle();
                    b.putLong("dataLimiteMax", System.currentTimeMillis());
                    b.putInt("requestCode", RequestCode_Data_Inicio);
                    Date data = new SimpleDateFormat("dd/MM/yy").parse(tvDataInicio.getText().toString());
                    b.putLong("dataSelecionada", data.getTime());
                    calendario.setArguments(b);

                    calendario.show(getFragmentManager(), "calendario_inicio");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Passes the current start date as the lower limit and today as the upper one, with the
        // shown end date preselected; on failure the user gets a toast asking to retry.
        final View.OnClickListener calendarioFimListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CalendarioDialogFragment calendario = new CalendarioDialogFragment();
                    calendario.setTargetFragment(fragment, RequestCode_Data_Fim);

                    Bundle b = new Bundle();
                    b.putLong("dataLimiteMax", System.currentTimeMillis());
                    Date data = new SimpleDateFormat("dd/MM/yy").parse(tvDataInicio.getText().toString());
                    b.putLong("dataLimiteMin", data.getTime());
                    data = new SimpleDateFormat("dd/MM/yy").parse(tvDataFim.getText().toString());
                    b.putLong("dataSelecionada", data.getTime());
                    b.putInt("requestCode", RequestCode_Data_Fim);
                    calendario.setArguments(b);

                    calendario.show(getFragmentManager(), "calendario_fim");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Erro ao selecionar data fim. Tente novamente.", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The icon and the text of each field share one listener, so either tap opens the same
        // dialog.
        ivCalendarioInicio.setOnClickListener(calendarioInicioListener);
        tvDataInicio.setOnClickListener(calendarioInicioListener);
        ivCalendarioFim.setOnClickListener(calendarioFimListener);
        tvDataFim.setOnClickListener(calendarioFimListener);

        rgPeriodoSelecionado.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Single-day mode hides the end-date group, because buscarLeituras then takes the
                // end date from the start date; "between" mode shows it again.
                switch (checkedId) {
                    case R.id.rb_periodo_dia:
                        clPeriodoEntre.setVisibility(View.GONE);
                        break;
                    case R.id.rb_periodo_entre:
                        clPeriodoEntre.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });


        // Time dialogs get no arguments; their hour and minute come back through onActivityResult
        // under the matching request code.
        final View.OnClickListener horaInicioListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoraMinutoDialogFragment horaDialog = new HoraMinutoDialogFragment();
                horaDialog.setTargetFragment(fragment, RequestCode_Hora_Minuto_Inicio);
                horaDialog.show(getFragmentManager(), "hora_minuto_inicio");
            }
        };
        final View.OnClickListener horaFimListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoraMinutoDialogFragment horaDialog = new HoraMinutoDialogFragment();
                horaDialog.setTargetFragment(fragment, RequestCode_Hora_Minuto_Fim);
                horaDialog.show(getFragmentManager(), "hora_minuto_fim");
            }
        };
        tvHoraInicio = rootView.findViewById(R.id.tv_hora_inicio);
        tvHoraFim = rootView.findViewById(R.id.tv_hora_fim);

        ivRelogioInicio = rootView.findViewById(R.id.iv_relogio_inicio);
        ivRelogioFim = rootView.findViewById(R.id.iv_relogio_fim);

        tvHoraInicio.setOnClickListener(horaInicioListener);
        ivRelogioInicio.setOnClickListener(horaInicioListener);
        tvHoraFim.setOnClickListener(horaFimListener);
        ivRelogioFim.setOnClickListener(horaFimListener);

        spinnerAtivos = rootView.findViewById(R.id.sp_ativos);
        // Temperature assets come first, then logistics temperature assets are appended to the
        // same list, so spinner positions follow that order.
        ativos = AtivoDB.getInstancia(getContext()).buscarAtivos(EnumeradoresUtils.TIPO_LEITURA_ATIVO.TEMPERATURA);
        List<Ativo> ativosLogistica = AtivoDB.getInstancia(getContext()).buscarAtivos(
                EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA);
        ativos.addAll(ativosLogistica);
        AtivosSpinnerAdapter ativosSpinnerAdapter = new AtivosSpinnerAdapter(ativos);
        spinnerAtivos.setAdapter(ativosSpinnerAdapter);

        spinnerIntervalo = rootView.findViewById(R.id.sp_intervalos);
        intervalos = IntervaloLeituraUtils.getListaIntervalos();
        ArrayAdapter<String> adapterIntervalos = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, intervalos);
        adapterIntervalos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerIntervalo.setAdapter(adapterIntervalos);
        // Preselects the fifth interval, so the list from IntervaloLeituraUtils must hold at least
        // five entries.
        spinnerIntervalo.setSelection(4);

        btBuscarLeituras = rootView.findViewById(R.id.bt_buscar_leituras);
        btBuscarLeituras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscarLeituras();
            }
        });

        ivExpandCollapseIcon = rootView.findViewById(R.id.iv_expand_collapse_arrow);
        bottomSheetBehavior = CustomBottomSheetBehavior.from(
                rootView.findViewById(R.id.layoutFiltrosRelatorio)
        );
        // The filters open collapsed; the callback below keeps the advanced arrow pointing up when
        // collapsed or hidden and down when expanded, leaving it alone during drag or settle
        // states.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new CustomBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                if (i == BottomSheetBehavior.STATE_COLLAPSED || i == BottomSheetBehavior.STATE_HIDDEN) {
                    ivDropDownAvancado.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                }
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    ivDropDownAvancado.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
        ivExpandCollapseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the whole panel: a visible sheet, collapsed or expanded, is hidden, and
                // a hidden one returns to collapsed; other states are ignored.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED ||
                        bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        clAvancado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switches between collapsed and expanded, so the advanced header does
                // nothing while the sheet is hidden.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // Arguments are required, and requireNonNull throws without them. getInt returns 0 for a
        // missing key, which is not -1, so a selection and search are still attempted; -1 opens
        // the screen without searching.
        int codigoAtivo = Objects.requireNonNull(this.getArguments()).getInt("codAtivo");
        if (codigoAtivo != -1) {
            selecionarAtivo(codigoAtivo);
        }

        // Tapping the list area hides the filters to leave room for the readings.
        layoutLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the callback so the behavior stops referring to this fragment's views after it is
        // destroyed.
        bottomSheetBehavior.setBottomSheetCallback(null);
    }

    /**
     * Scans every asset and selects each one whose code matches, so the last match wins; with no
     * match the spinner keeps its position. A search then runs at once.
     */
    private void selecionarAtivo(int codigoAtivo) {
        for (int i = 0; i < ativos.size(); i++) {
            Ativo a = ativos.get(i);
            if (a.getCodigo() == codigoAtivo) {
                spinnerAtivos.setSelection(i);
            }
        }
        buscarLeituras();
    }

    private void buscarLeituras() {
        // The warning shows only when both date texts are empty; with just one empty, parsing
        // proceeds on that text.
        if (tvDataInicio.getText().toString().equals("") && tvDataFim.getText().toString().equals("")) {
            Toast.makeText(getContext(), "Escolha as data de início e fim", Toast.LENGTH_SHORT).show();
        } else {
            // Each bound joins the date text, a space and the time text, and DataUtils turns the
            // result into a long timestamp.
            long dataHoraInicio = DataUtils.formatarDataHoraPeriodo(tvDataInicio.getText().toString() + " " + tvHoraInicio.getText().toString());
            long dataHoraFim = DataUtils.formatarDataHoraPeriodo(tvDataFim.getText().toString() + " " + tvHoraFim.getText().toString());
            // In single-day mode the end bound uses the start date with the end time, and the
            // end-date text is overwritten so the screen shows the day actually searched.
            if (rgPeriodoSelecionado.getCheckedRadioButtonId() == R.id.rb_periodo_dia) {
                dataHoraFim = DataUtils.formatarDataHoraPeriodo(tvDataInicio.getText().toString() + " " + tvHoraFim.getText().toString());
                tvDataFim.setText(tvDataInicio.getText());
            }
            // Position 0 is treated as no asset chosen, so the user is asked to pick one instead
            // of starting a search.
            if (spinnerAtivos.getSelectedItemPosition() != 0) {
                Ativo a = ativos.get(spinnerAtivos.getSelectedItemPosition());
                BuscarLeiturasTelemetriaTask buscarLeiturasTask = new BuscarLeiturasTelemetriaTask(
                        getContext(), buscarLeituras, a, dataHoraInicio, dataHoraFim,
                        checkBoxConsiderarDegelo.isChecked(),
                        intervalos.get(spinnerIntervalo.getSelectedItemPosition())
                );
                // The serial executor queues repeated searches so they run one after another
                // rather than overlapping.
                buscarLeiturasTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } else {
                Toast.makeText(getContext(), "Selecione um ativo", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Times are only ordered against each other when the period ends on its start day.
        boolean mesmoDia = rgPeriodoSelecionado.getCheckedRadioButtonId() == R.id.rb_periodo_dia || tvDataFim.getText().toString().equals(tvDataInicio.getText().toString());
        switch (requestCode) {
            case RequestCode_Data_Inicio:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the returned intent is expected to carry extras; its day, month
                    // and year are passed to the Date constructor and shown as dd/MM/yy.
                    Bundle b = data.getExtras();
                    int dia = b.getInt("dia");
                    int mes = b.getInt("mes");
                    int ano = b.getInt("ano");

                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
                    tvDataInicio.setText(sdf.format(new Date(ano, mes, dia)));
                }
                break;
            case RequestCode_Data_Fim:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle b = data.getExtras();
                    int dia = b.getInt("dia");
                    int mes = b.getInt("mes");
                    int ano = b.getInt("ano");

                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
                    tvDataFim.setText(sdf.format(new Date(ano, mes, dia)));
                }
                break;
            // Start time chosen: both parts are zero-padded, for example hour 9 and minute 5
            // become "09:05", before the end time is adjusted below.
            case RequestCode_Hora_Minuto_Inicio:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle b = data.getExtras();
                    int hora = b.getInt("hora");
                    int minuto = b.getInt("minuto");

                    String horaText = Integer.toString(hora);
                    String minutoText = Integer.toString(minuto);

                    if (minuto < 10) {
                        minutoText = "0" + minutoText;
                    }
                    if (hora < 10) {
                        horaText = "0" + horaText;
                    }

                    tvHoraInicio.setText(horaText + ":" + minutoText);

                    // On the same day, the end time keeps the later of start and end
                    int horaFim = Integer.parseInt(tvHoraFim.getText().toString().split(":")[0]);
                    int minutoFim = Integer.parseInt(tvHoraFim.getText().toString().split(":")[1]);
                    String horaFimTexto = tvHoraFim.getText().toString().split(":")[0];
                    String minutoFimTexto = tvHoraFim.getText().toString().split(":")[1];
                    // Example: start 10:45 with end 12:30 keeps 12:30, and start 12:45 makes the
                    // end 12:45.
                    horaText = !mesmoDia || hora <= horaFim ? horaFimTexto : horaText;
                    minutoText = !mesmoDia || minuto <= minutoFim || hora < horaFim ? minutoFimTexto : minutoText;
                    tvHoraFim.setText(horaText + ":" + minutoText);
                }
                break;
            // End time chosen: it is checked against the current start time and written only if it
            // passes.
            case RequestCode_Hora_Minuto_Fim:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle b = data.getExtras();
                    int hora = b.getInt("hora");
                    int minuto = b.getInt("minuto");

                    // The start time is read back from its text, so that text must also be in
                    // hour:minute form.
                    int horaInicio = Integer.parseInt(tvHoraInicio.getText().toString().split(":")[0]);
                    int minutoInicio = Integer.parseInt(tvHoraInicio.getText().toString().split(":")[1]);

                    // On the same day, the end time may equal the start time but not be earlier. A
                    // rejected pick leaves the end time as it was.
                    if (mesmoDia && hora < horaInicio) {
                        Toast.makeText(getContext(), "O horário final deve ser maior que o inicial", Toast.LENGTH_SHORT).show();
                    } else {
                        // Same hour but earlier minute is also refused: with start 10:30, picking
                        // 10:15 shows the warning while 10:30 or 10:45 is accepted and padded like
                        // the start time.
                        if (mesmoDia && hora == horaInicio && minuto < minutoInicio) {
                            Toast.makeText(getContext(), "O horário final deve ser maior que o inicial", Toast.LENGTH_SHORT).show();
                        } else {
                            String horaText = Integer.toString(hora);
                            String minutoText = Integer.toString(minuto);

                            if (minuto < 10) {
                                minutoText = "0" + minutoText;
                            }
                            if (hora < 10) {
                                horaText = "0" + horaText;
                            }

                            tvHoraFim.setText(horaText + ":" + minutoText);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int onBackPressed() {
        // A visible sheet, collapsed or expanded, is hidden and 0 is returned; when it is already
        // hidden or moving, -1 is returned and nothing changes here.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return 0;
        }
        return -1;
    }

    @Override
    public void RetornoComunicacaoWayData(int responseCode, List<LeituraTelemetria> leituras, Date dataInicioConsulta, Date dataFimConsulta) {
        // A result that arrives after the screen has gone is dropped.
        if (!isAdded()) return;
        // Only 200 shows results: the filters are hidden and the readings go into a new adapter,
        // replacing any earlier list. 400 gets a no-readings message with the code appended, 500 a
        // server-error message, and every other code the same no-readings message without a code.
        if (responseCode == 200) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            double maxTemperatura = -100.;
            double minTemperatura = 100.;
            for (LeituraTelemetria leitura : leituras) {
                if (leitura.getTemperatura() > maxTemperatura) {
                    maxTemperatura = leitura.getTemperatura();
                }
                if (leitura.getTemperatura() < minTemperatura) {
                    minTemperatura = leitura.getTemperatura();
                }
            }
            LeiturasAdapter adapter = new LeiturasAdapter(leituras);
            // A fresh layout manager is set on each successful result together with the new
            // adapter.
            rvLeituras.setLayoutManager(new LinearLayoutManager(getContext()));
            rvLeituras.setAdapter(adapter);
        } else if (responseCode == 400) {
            Toast.makeText(getContext(), "Ativo não possui leituras nesse período (" + responseCode + ")", Toast.LENGTH_SHORT).show();
        } else if (responseCode == 500) {
            Toast.makeText(getContext(), "Erro interno do servidor", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "Ativo não possui leituras nesse período", Toast.LENGTH_SHORT).show();
        }
    }

}
