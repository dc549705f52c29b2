/*
 * Lets the user pick an Ativo, a single day or a range of days with start and end times, a reading
 * interval and a checkbox flag, then runs BuscarLeiturasTelemetriaTask and charts the readings it
 * returns. Picker dialogs report back through onActivityResult by request code. Their values live
 * only as text in the date and time views, which buscarLeituras parses again into query bounds.
 * The task answers through the callback this fragment implements, which shows a toast or calls
 * plotTempChart and, for assets with humidity, plotUmidChart. Plotting splits readings into
 * per-day lines, marks day boundaries and the asset's limits, and hides the filter bottom sheet.
 */
package fragments;

import adapters.AtivosSpinnerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.cytanor.waydataapp.R;

import comunicacao.BuscarLeiturasTelemetria;
import comunicacao.BuscarLeiturasTelemetriaTask;

import db.AtivoDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import negocio.Ativo;
import negocio.LeituraTelemetria;

import utils.CustomBottomSheetBehavior;
import utils.DataUtils;
import utils.EnumeradoresUtils;
import utils.IntervaloLeituraUtils;
import utils.OnBackPressedListener;

/**
 * Acts as its own query result receiver and back-press handler. Nearly every field is a view
 * reference or screen state filled in onCreateView, and the other methods read those fields as if
 * onCreateView has already run.
 */
public class GraficoTelemetriaFragment extends Fragment implements BuscarLeiturasTelemetria, OnBackPressedListener {

    /**
     * Set to this fragment in onCreateView and passed to each BuscarLeiturasTelemetriaTask as the
     * receiver of its result; before onCreateView it is null.
     */
    private BuscarLeiturasTelemetria buscarLeiturasCaller;

    /**
     * The text of these views is the only stored copy of the chosen dates, always in dd/MM/yy
     * form. The date listeners parse it to seed the pickers and buscarLeituras parses it into the
     * query bounds, so text in any other form makes those parses fail.
     */
    private TextView tvDataInicio, tvDataFim;
    private ImageView ivCalendarioInicio, ivCalendarioFim;

    /**
     * Holds the controls for the end of a range. It is shown only while the between-dates radio
     * button is checked and hidden for the single-day option.
     */
    private ConstraintLayout clPeriodoEntre;

    /**
     * Hold the chosen times as HH:mm text. onActivityResult splits them on the colon and parses
     * both halves, so they must keep that form whenever a time dialog returns.
     */
    private TextView tvHoraInicio, tvHoraFim;
    private ImageView ivRelogioInicio, ivRelogioFim;

    /**
     * tempChart receives every temperature plot. umidChart is shown and filled only for an asset
     * whose getHasUmidade is true, and is hidden otherwise.
     */
    private LineChart tempChart, umidChart;

    /**
     * Its checked state is passed to the task as a boolean when a query starts. No other code
     * reads it.
     */
    private CheckBox checkBoxDesconsiderarDegelo;

    private Button btBuscarLeituras;

    /**
     * Its selected position indexes ativos directly, and buscarLeituras treats position 0 as no
     * selection.
     */
    private Spinner spinnerAtivos;
    /**
     * Its selected position indexes intervalos, and that string is passed to the task unchanged.
     */
    private Spinner spinnerIntervalo;

    private View layoutGrafico;
    /**
     * The drawable of this arrow follows the sheet state through the sheet callback. The separate
     * expand/collapse icon hides or restores the sheet.
     */
    private ImageView ivDropDownAvancado;
    private ImageView ivExpandCollapseIcon;

    /**
     * Its checked id controls whether clPeriodoEntre is visible. buscarLeituras and
     * onActivityResult also read it to decide whether the period is a single day.
     */
    private RadioGroup rgPeriodoSelecionado;

    /**
     * The same list backs the interval spinner's adapter, so a spinner position is also an index
     * into this list.
     */
    private List<String> intervalos;
    /**
     * Temperature assets come first, followed by logistics-temperature assets. Spinner positions
     * are looked up in this list in that order.
     */
    private List<Ativo> ativos;
    /**
     * Set from the spinner each time a query starts. The result callback and the plotting methods
     * read it later for getHasUmidade and the limit values, so it always holds the asset of the
     * most recently started query.
     */
    private Ativo ativoSelecionado;
    private ProgressBar progressBar;

    /**
     * Created in onCreateView. onDestroy, onBackPressed and every plot method call into it, so all
     * of them need the view to exist first.
     */
    private CustomBottomSheetBehavior bottomSheetBehavior;

    /**
     * Holds this fragment for the anonymous click listeners, where this refers to the listener
     * itself. setTargetFragment needs the fragment that should receive each dialog's result.
     */
    private Fragment fragment;

    /**
     * Request codes that tell onActivityResult which dialog answered. They are final and
     * initialised with constants, which is what lets them serve as case labels in that switch. The
     * four values must stay distinct.
     */
    private final int RequestCode_Data_Inicio=0;
    private final int RequestCode_Data_Fim=1;
    private final int RequestCode_Hora_Minuto_Inicio=2;
    private final int RequestCode_Hora_Minuto_Fim=3;

    /**
     * Inflates the layout and fills the date fields with today. It then wires every listener,
     * loads both spinners, and sets up the bottom sheet and charts. The asset spinner, the charts
     * and the sheet must be ready before selecionarAtivo runs at the end, because that call
     * selects a spinner position and starts a query at once.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_grafico_telemetria, container, false);

        checkBoxDesconsiderarDegelo = view.findViewById(R.id.cb_considerar_degelo);
        layoutGrafico = view.findViewById(R.id.cl_grafico);

        tvDataInicio = view.findViewById(R.id.tv_data_inicio);
        // Both date fields start as today's date in dd/MM/yy. This pattern must match the one the
        // listeners and buscarLeituras use to parse the fields back.
        SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yy");
        tvDataInicio.setText(formatador.format(new Date()));
        tvDataFim = view.findViewById(R.id.tv_data_fim);
        tvDataFim.setText(formatador.format(new Date()));

        final View clAvancado = view.findViewById(R.id.cl_avancado);
        ivDropDownAvancado = view.findViewById(R.id.iv_dropdown_avancado);

        rgPeriodoSelecionado = view.findViewById(R.id.rg_periodo_selecionado);
        clPeriodoEntre = view.findViewById(R.id.cl_periodo_entre);

        fragment=this;
        buscarLeiturasCaller = this;

        ivCalendarioInicio = view.findViewById(R.id.iv_date_picker_inicio);
        ivCalendarioFim = view.findViewById(R.id.iv_date_picker_fim);

        // Opens the calendar dialog for the start date. It passes the current time as
        // dataLimiteMax, the date now shown as dataSelecionada, and the request code. It also
        // targets this fragment so onActivityResult receives the pick. Any exception, including a
        // failure to parse the shown text, is only printed, and no dialog opens.
        View.OnClickListener listenerDataInicio = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    CalendarioDialogFragment dialog = new CalendarioDialogFragment();
                    dialog.setTargetFragment(fragment, RequestCode_Data_Inicio);
                    Bundle args = new Bundle();
                    args.putLong("dataLimiteMax", System.currentTimeMillis());
                    // The parse reads the text in the view, so a field that no longer matches
                    // dd/MM/yy throws here before the dialog is shown.
                    Date dataSelecionada = new SimpleDateFormat("dd/MM/yy").parse(tvDataInicio.getText().toString());
                    args.putLong("dataSelecionada", dataSelecionada.getTime());
                    args.putInt("requestCode", RequestCode_Data_Inicio);
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "calendario_inicio");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        // Opens the calendar dialog for the end date with the same arguments as the start dialog,
        // plus the start date as dataLimiteMin. Unlike the start listener, it catches only
        // ParseException and then shows a toast. Other exceptions are not caught here.
        View.OnClickListener listenerDataFim = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CalendarioDialogFragment dialog = new CalendarioDialogFragment();
                    dialog.setTargetFragment(fragment, RequestCode_Data_Fim);
                    Bundle args = new Bundle();
                    args.putLong("dataLimiteMax", System.currentTimeMillis());
                    // The lower bound is read from the start field at click time, so it follows
                    // whatever start date was last picked.
                    Date dataLimiteMin = new SimpleDateFormat("dd/MM/yy").parse(tvDataInicio.getText().toString());
                    args.putLong("dataLimiteMin", dataLimiteMin.getTime());
                    Date dataSelecionada = new SimpleDateFormat("dd/MM/yy").parse(tvDataFim.getText().toString());
                    args.putLong("dataSelecionada", dataSelecionada.getTime());
                    args.putInt("requestCode", RequestCode_Data_Fim);
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "calendario_fim");
                }catch (ParseException e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Erro ao selecionar data fim. Tente novamente.", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The icon and the text of each date open the same dialog.
        ivCalendarioInicio.setOnClickListener(listenerDataInicio);
        tvDataInicio.setOnClickListener(listenerDataInicio);
        ivCalendarioFim.setOnClickListener(listenerDataFim);
        tvDataFim.setOnClickListener(listenerDataFim);

        // Only visibility changes here. The checked id is read again when a query starts or a time
        // result arrives.
        rgPeriodoSelecionado.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_periodo_dia:
                        clPeriodoEntre.setVisibility(View.GONE);
                        break;
                    case R.id.rb_periodo_entre:
                        clPeriodoEntre.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // The time dialogs receive no arguments bundle, only the target fragment and their request
        // code.
        View.OnClickListener listenerHoraInicio = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoraMinutoDialogFragment dialog = new HoraMinutoDialogFragment();
                dialog.setTargetFragment(fragment, RequestCode_Hora_Minuto_Inicio);
                dialog.show(getFragmentManager(), "hora_minuto_inicio");
            }
        };

        View.OnClickListener listenerHoraFim = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoraMinutoDialogFragment dialog = new HoraMinutoDialogFragment();
                dialog.setTargetFragment(fragment, RequestCode_Hora_Minuto_Fim);
                dialog.show(getFragmentManager(), "hora_minuto_fim");
            }
        };

        tvHoraInicio = view.findViewById(R.id.tv_hora_inicio);
        tvHoraFim = view.findViewById(R.id.tv_hora_fim);

        ivRelogioInicio = view.findViewById(R.id.iv_relogio_inicio);
        ivRelogioFim = view.findViewById(R.id.iv_relogio_fim);

        // Both the time text and the clock icon open the same time dialog.
        tvHoraInicio.setOnClickListener(listenerHoraInicio);
        ivRelogioInicio.setOnClickListener(listenerHoraInicio);
        tvHoraFim.setOnClickListener(listenerHoraFim);
        ivRelogioFim.setOnClickListener(listenerHoraFim);

        //Inicializando o spinner de ativos
        spinnerAtivos = view.findViewById(R.id.sp_ativos);
        // The results of two AtivoDB queries are concatenated into one list. Calling addAll on the
        // first result requires that returned list to be mutable.
        ativos = AtivoDB.getInstancia(getContext()).buscarAtivos
                (EnumeradoresUtils.TIPO_LEITURA_ATIVO.TEMPERATURA);
        ativos.addAll(AtivoDB.getInstancia(getContext()).buscarAtivos
                (EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA));
        // buscarLeituras and selecionarAtivo read ativos by spinner position, so the adapter must
        // present the items in this list's order.
        AtivosSpinnerAdapter adapterAtivos = new AtivosSpinnerAdapter(ativos);
        spinnerAtivos.setAdapter(adapterAtivos);

        //Inicializando o spinner de intervalos
        spinnerIntervalo = view.findViewById(R.id.sp_intervalos);
        // buscarLeituras reads intervalos at the spinner's position and passes that string to the
        // task.
        intervalos = IntervaloLeituraUtils.getListaIntervalos();
        ArrayAdapter<String> adapterIntervalo = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_spinner_item, intervalos);
        adapterIntervalo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerIntervalo.setAdapter(adapterIntervalo);
        // Preselects the fifth entry of intervalos as the default interval.
        spinnerIntervalo.setSelection(4);

        //Inicializando o botão de buscar leituras
        btBuscarLeituras = view.findViewById(R.id.bt_buscar_leituras);
        // The button runs the same query path as an asset preselected through the arguments.
        btBuscarLeituras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscarLeituras();
            }
        });

        //Inicializando o bottom sheet
        ivExpandCollapseIcon = view.findViewById(R.id.iv_expand_collapse_arrow);
        // Attaches the custom behaviour to the filter container. From here on, every state change
        // of the sheet goes through this object.
        bottomSheetBehavior = CustomBottomSheetBehavior.from(view.findViewById(
                R.id.layoutFiltrosGrafico));

        // The sheet starts collapsed. The toggles below move it between expanded, collapsed and hidden.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // This anonymous callback holds a reference to the fragment. onDestroy unregisters it.
        bottomSheetBehavior.setBottomSheetCallback(new CustomBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                //Ajustando a seta conforme o estado do bottom sheet
                switch (newState){
                    // Arrow icon per state: down when expanded, up when collapsed or hidden. Other
                    // states leave the icon unchanged.
                    case BottomSheetBehavior.STATE_EXPANDED:
                        ivDropDownAvancado.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        ivDropDownAvancado.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        ivDropDownAvancado.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        ivExpandCollapseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon hides the sheet when it is expanded or collapsed, and brings it
                // back collapsed from any other state.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED
                        || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }else{
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        clAvancado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The advanced header switches only between collapsed and expanded. From any other
                // state it collapses the sheet.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }else{
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        //Inicializando os gráficos
        tempChart = view.findViewById(R.id.mp_temp_chart);
        // These texts show until a plot method calls setData on the chart.
        tempChart.setNoDataText("Sem dados de temperatura a serem exibidos");
        umidChart = view.findViewById(R.id.mp_umid_chart);
        umidChart.setNoDataText("Sem dados de umidade a serem exibidos");

        // requireNonNull throws if the fragment was created without an arguments bundle. A value
        // of -1 means no preselection. If the key is missing, getInt returns 0, which is not -1,
        // so selecionarAtivo(0) still runs.
        int codAtivo = Objects.requireNonNull(getArguments()).getInt("codAtivo");
        if (codAtivo != -1){
            selecionarAtivo(codAtivo);
        }

        // Any tap on the chart area hides the filter sheet.
        layoutGrafico.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        return view;
    }

    /**
     * Unregisters the sheet callback so the behaviour stops calling into a destroyed fragment.
     * This needs bottomSheetBehavior to have been created in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bottomSheetBehavior.setBottomSheetCallback(null);
    }

    /**
     * Selects the spinner entry whose getCodigo equals codAtivo, then starts a query immediately.
     * With several matches the last one stays selected. With no match the selection is left as it
     * was, so buscarLeituras may end on the select-an-asset toast.
     */
    private void selecionarAtivo(int codAtivo) {
        for (int i = 0; i < ativos.size(); i++) {
            if (ativos.get(i).getCodigo() == codAtivo)
                spinnerAtivos.setSelection(i);
        }
        buscarLeituras();
    }

    /**
     * Checks the inputs, builds the start and end instants and, for a real asset, starts the
     * background task. It returns at once, and readings arrive later through the callback.
     * Position 0 of the asset spinner is never queried.
     */
    private void buscarLeituras() {
        // The toast appears only when both dates are empty. With just one empty, the parsing below
        // receives that text as it is.
        if (tvDataInicio.getText().toString().equals("") && tvDataFim.getText().toString().equals(""))
            Toast.makeText(getContext(), "Escolha as data de início e fim", Toast.LENGTH_SHORT).show();
        else{
            //inicializando com período Entre
            long dataHoraInicio = DataUtils.formatarDataHoraPeriodo(tvDataInicio.getText().toString() + " " + tvHoraInicio.getText().toString());
            // Date and time texts are joined with a single space, so
            // DataUtils.formatarDataHoraPeriodo receives text in the form dd/MM/yy HH:mm.
            long dataHoraFim = DataUtils.formatarDataHoraPeriodo(tvDataFim.getText().toString() + " " + tvHoraFim.getText().toString());

            // In single-day mode the end instant is rebuilt from the start date and the end time.
            // The end date text is also overwritten with the start date, so the range checks in
            // onActivityResult later see both fields as equal.
            if (rgPeriodoSelecionado.getCheckedRadioButtonId() == R.id.rb_periodo_dia){
                //Ajustando para Neste dia
                dataHoraFim = DataUtils.formatarDataHoraPeriodo(tvDataInicio.getText().toString() + " " + tvHoraFim.getText().toString());
                tvDataFim.setText(tvDataInicio.getText());
            }

            // Position 0 counts as no asset and produces only the toast below.
            if (spinnerAtivos.getSelectedItemPosition() != 0){
                ativoSelecionado = ativos.get(spinnerAtivos.getSelectedItemPosition());
                // The task receives the context, this fragment as receiver, the asset, both
                // instants as returned by formatarDataHoraPeriodo, the checkbox flag and the
                // interval text.
                final BuscarLeiturasTelemetriaTask task = new BuscarLeiturasTelemetriaTask(
                        getContext(),
                        buscarLeiturasCaller,
                        ativoSelecionado,
                        dataHoraInicio,
                        dataHoraFim,
                        checkBoxDesconsiderarDegelo.isChecked(),
                        intervalos.get(spinnerIntervalo.getSelectedItemPosition()));
                // SERIAL_EXECUTOR runs queued tasks one after another in submission order, so a
                // second search waits until the first task finishes.
                task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            else
                Toast.makeText(getContext(), "Selecione um ativo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the pick from the date and time dialogs through setTargetFragment. A date result
     * only rewrites its own field. A time result is checked against the other time when the period
     * ends on its start day. Extras are read only under RESULT_OK, so any other result code leaves
     * every field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Times are only ordered against each other when the period ends on its start day.
        boolean mesmoDia = rgPeriodoSelecionado.getCheckedRadioButtonId() == R.id.rb_periodo_dia || tvDataFim.getText().toString().equals(tvDataInicio.getText().toString());
        // mesmoDia is computed from the field texts as they were before this result is applied.
        switch (requestCode){
            case RequestCode_Data_Inicio:
                // The extras carry dia, mes and ano as ints.
                if (resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    int dia = bundle.getInt("dia");
                    int mes = bundle.getInt("mes");
                    int ano = bundle.getInt("ano");
                    SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yy");
                    // The Date(int, int, int) constructor counts the year from 1900 and the month
                    // from 0, and builds the date in the device's time zone. The dialog's values
                    // are used under that convention.
                    tvDataInicio.setText(formatador.format(new Date(ano, mes, dia)));
                }
                break;
            case RequestCode_Data_Fim:
                if (resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    int dia = bundle.getInt("dia");
                    int mes = bundle.getInt("mes");
                    int ano = bundle.getInt("ano");
                    try{
                        SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yy");
                        // If formatting fails here, the error is only printed and a toast shown,
                        // and the field keeps its old text.
                        tvDataFim.setText(formatador.format(new Date(ano, mes,dia)));
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Erro ao formatar data", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case RequestCode_Hora_Minuto_Inicio:
                if (resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    int hora = bundle.getInt("hora");
                    int minuto = bundle.getInt("minuto");
                    // Pads each part to two digits, so hour 9 and minute 5 become 09:05. This
                    // keeps the HH:mm form that the colon split relies on.
                    String horaString = Integer.toString(hora);
                    String minutoString = Integer.toString(minuto);
                    if (minuto < 10)
                        minutoString = "0" + minutoString;
                    if (hora < 10)
                        horaString = "0" + horaString;
                    tvHoraInicio.setText(horaString + ":" + minutoString);

                    //Caso o horário inicial seja maior que o final
                    int horaFim = Integer.parseInt(tvHoraFim.getText().toString().split(":")[0]);
                    // Both the numeric and the text parts of the current end are taken, so a part
                    // that is not raised is written back exactly as it was.
                    int minutoFim = Integer.parseInt(tvHoraFim.getText().toString().split(":")[1]);
                    String novaHoraFim = tvHoraFim.getText().toString().split(":")[0];
                    String novoMinutoFim = tvHoraFim.getText().toString().split(":")[1];

                    // On the same day, an end earlier than the new start is raised: the hour if the
                    // start hour is larger, the minute if the start minute is larger and the hour
                    // is not behind. For example, start 10:50 against end 12:30 keeps 12:30, start
                    // 12:50 gives 12:50, and start 14:10 gives 14:30.
                    if (mesmoDia && hora > horaFim)
                        novaHoraFim = horaString;
                    if (mesmoDia && minuto > minutoFim && hora >= horaFim)
                        novoMinutoFim = minutoString;

                    // The end field is rewritten every time, even when neither part changed.
                    tvHoraFim.setText(novaHoraFim + ":" + novoMinutoFim);
                }
                break;
            case RequestCode_Hora_Minuto_Fim:
                if (resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    int hora = bundle.getInt("hora");
                    int minuto = bundle.getInt("minuto");

                    // Reads the start time as "HH:mm". An end time equal to the start is accepted;
                    // only an earlier one on the same day is rejected, and the field is then left
                    // unchanged.
                    int horaInicio = Integer.parseInt(tvHoraInicio.getText().toString().split(":")[0]);
                    int minutoInicio = Integer.parseInt(tvHoraInicio.getText().toString().split(":")[1]);

                    //Se a hora fim for menor que a hora inicio ou se as horas forem iguais mas o minuto fim for menor que o inicio
                    if (mesmoDia && (hora < horaInicio || (hora == horaInicio && minuto < minutoInicio)))
                        Toast.makeText(getContext(), "O horário final deve ser maior que o inicial", Toast.LENGTH_SHORT).show();
                    else{
                        // Uses the same padding as the start branch, so hour 7 and minute 0 are
                        // written as 07:00.
                        String horaString = Integer.toString(hora);
                        String minutoString = Integer.toString(minuto);
                        if (minuto < 10)
                            minutoString = "0" + minutoString;
                        if (hora < 10)
                            horaString = "0" + horaString;
                        tvHoraFim.setText(horaString + ":" + minutoString);
                    }
                }
                break;
        }
    }

    /**
     * Receives the response code, the readings, and the bounds the query used. Codes 400 and 500
     * each get their own toast. A 200 with readings is plotted. A 200 with a null list and a 200
     * with an empty list get different toasts. Any other code ends without a message.
     */
    @Override
    public void RetornoComunicacaoWayData(int responseCode, List<LeituraTelemetria> leituras, Date dataInicioConsulta, Date dataFimConsulta) {
        // A result that arrives after the screen has gone is dropped.
        if (!isAdded()) return;
        // The 400 message includes the code itself in parentheses.
        if(responseCode == 400){
            Toast.makeText(getContext(), "Não existem dados no período selecionado (" + responseCode + ")", Toast.LENGTH_SHORT).show();
        }else if(responseCode == 500){
            Toast.makeText(getContext(), "Erro interno do servidor", Toast.LENGTH_SHORT).show();
        }

        // Readings are plotted only for code 200 with a non-empty list. The bounds are passed on
        // to size the x axis and place the day lines.
        if (responseCode == 200 && leituras != null && leituras.size() > 0){
            plotTempChart(leituras, dataInicioConsulta, dataFimConsulta);
            // Visibility is set on every result, so a humidity chart left from an earlier asset is
            // hidden when the current asset has no humidity.
            if (ativoSelecionado.getHasUmidade()){
                umidChart.setVisibility(View.VISIBLE);
                plotUmidChart(leituras, dataInicioConsulta, dataFimConsulta);
            }else
                umidChart.setVisibility(View.GONE);
        }
        else{
            // A 200 with a null list returns after its error toast, while an empty list gets the
            // no-data toast. For 400, 500 and any other code, this block adds nothing.
            if (responseCode == 200){
                if (leituras == null){
                    Toast.makeText(getContext(), "Erro ao buscar relatório. Tente novamente mais tarde", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getContext(), "Não existem dados no período selecionado", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Draws temperature and humidity on tempChart as two continuous data sets, with the default
     * legend listing both labels. The y range covers both series and the asset's temperature
     * limits, and day lines are placed from the query start.
     */
    private void plotTempUmidJuntosComLegenda(final List<LeituraTelemetria> leituras,
                                              final Date dataInicioConsulta,
                                              final Date dataFimConsulta){

        //ZOOM
        tempChart.zoom(0, 0, 0, 0);

        //FECHANDO BOTTOMSHEET
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        //criando valores min e max para considerar na hora de adicionar o eixo Y
        float maxY = (float) leituras.get(0).getUmidade();
        // The loop below visits reading 0 again, so these starting values end as the true extremes
        // across both temperature and humidity. An empty list throws at get(0).
        float minY = (float) leituras.get(0).getTemperatura();

        //criando lista onde serão armazenadas as divisões dos dias no gráfico
        List<LimitLine> horasDivisoesDias = new ArrayList<>();

        //calculando quantidade de dias para traçar as divisões
        int diasEntreInicioFim =
                Integer.parseInt(DataUtils.
                        diferencaEmDiasEntre(dataInicioConsulta.getTime(),
                                dataFimConsulta.getTime()));

        // Day labels are formatted in UTC, matching the calendar below once its zone is set to
        // UTC.
        SimpleDateFormat formatadorDia = new SimpleDateFormat("dd/MM");
        formatadorDia.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar cal = Calendar.getInstance();
        cal.setTime(dataInicioConsulta);
        // The zone is set after setTime, so the instant stays the query start and only the
        // calendar's day arithmetic becomes UTC-based.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Shifts the instant by the Date's own offset in minutes. With an offset of 180, the first
        // day line falls three hours after dataInicioConsulta.
        cal.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        Date dataElemento = cal.getTime();

        // Runs diasEntreInicioFim + 1 times, one more line than the per-day plots draw. For a
        // count of 2, lines sit 0, 1 and 2 days after the shifted start, each labelled with the
        // dd/MM of its own instant.
        for (int i=0; i < diasEntreInicioFim + 1; i++){
            // On each pass cal and dataElemento hold the same instant, so a line's position and
            // its label always agree.
            horasDivisoesDias.add(new LimitLine(cal.getTime().getTime(), formatadorDia.format(dataElemento)));
            cal.setTime(dataElemento);
            cal.add(Calendar.DATE,  1);
            dataElemento = cal.getTime();
        }

        //CRIANDO UMA LISTA COM OS DATASETS DE TEMPERATURA E UMIDADE
        List<ILineDataSet> dataSets = new ArrayList<>();

        //Criando uma lista de entries para popular
        List<Entry> entries = new ArrayList<>();
        List<Entry> entriesUmid = new ArrayList<>();

        Calendar calendarFim = Calendar.getInstance();
        calendarFim.setTime(dataInicioConsulta);
        calendarFim.add(Calendar.DATE, 1);
        calendarFim.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        // Walks the list from its last element to its first and adds one temperature entry and one
        // humidity entry per reading, so both sets have one point per reading in that order.
        for (int i = leituras.size() - 1; i >= 0; i--){
            LeituraTelemetria leitura = leituras.get(i);
            entries.add(new Entry(leitura.getData(), (float) leituras.get(i).getTemperatura()));
            entriesUmid.add(new Entry(leitura.getData(), (float) leituras.get(i).getUmidade()));

            //Comparando com os valores temporários de min e max do YAxis
            if (maxY < leitura.getTemperatura())
                maxY = (float)leitura.getTemperatura();
            if (minY > leitura.getTemperatura())
                minY = (float) leitura.getTemperatura();
            if (maxY < leitura.getUmidade())
                maxY = (float)leitura.getUmidade();
            if (minY > leitura.getUmidade())
                minY = (float) leitura.getUmidade();
        }

        //Criando o dataset
        LineDataSet dataset = new LineDataSet(entries, "Temperatura (°C)");
        // The two sets are drawn as separate lines with their own colours and labels.
        LineDataSet datasetUmid = new LineDataSet(entriesUmid, "Umidade (%RH)");

        dataset.setColor(getResources().getColor(R.color.colorPrimary));
        dataset.setValueTextColor(getResources().getColor(R.color.colorPrimary));

        datasetUmid.setColor(getResources().getColor(R.color.color_grafico_2));
        datasetUmid.setValueTextColor(getResources().getColor(R.color.color_grafico_2));

        // API 22 and below use a separate text size resource for value labels.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
            datasetUmid.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
            datasetUmid.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }

        dataset.setDrawCircleHole(false);
        dataset.setCircleRadius(2f);
        dataset.setLineWidth(2.5f);
        dataset.setCircleColor(getResources().getColor(R.color.colorPrimaryDark));

        datasetUmid.setDrawCircleHole(false);
        datasetUmid.setCircleRadius(2f);
        datasetUmid.setLineWidth(2.5f);
        datasetUmid.setCircleColor(getResources().getColor(R.color.color_grafico_1));

        // The temperature set is added first, so it is listed first in the legend.
        dataSets.add(dataset);
        dataSets.add(datasetUmid);

        //COMPARANDO TEMP MAXIMA E MINIMA COM OS DEMAIS ADICIONADOS
        if (maxY  < ativoSelecionado.getTemperaturaMax())
            maxY= (float) ativoSelecionado.getTemperaturaMax();

        // maxY is raised to the asset's TemperaturaMax if that is higher. The lower bound comes
        // from TemperaturaMin only when it is above -99.0. Otherwise minY is lowered to the
        // average or the maximum, whichever is below it.
        if (minY > ativoSelecionado.getTemperaturaMin()){
            if (ativoSelecionado.getTemperaturaMin() > -99.0){
                minY = (float) ativoSelecionado.getTemperaturaMin();
            }else{
                if (minY > ativoSelecionado.getTemperaturaMedia())
                    minY = (float) ativoSelecionado.getTemperaturaMedia();
                if (minY > ativoSelecionado.getTemperaturaMax())
                    minY = (float) ativoSelecionado.getTemperaturaMax();
            }
        }

        // LineData is built from a new list holding the same sets in the same order.
        final List<ILineDataSet> dataSetsList = new ArrayList<>(dataSets);

        LineData lineData = new LineData(dataSetsList);

        YAxis rightAxis = tempChart.getAxisRight();
        YAxis leftAxis = tempChart.getAxisLeft();

        //Criando as linhas de média, mínimo e máximo
        LimitLine linhaMedia = new LimitLine((float) ativoSelecionado.getTemperaturaMedia(), "Média");
        // The three horizontal limit lines use the asset's average, max and min temperatures,
        // whatever the readings are.
        LimitLine linhaMax = new LimitLine((float) ativoSelecionado.getTemperaturaMax(), "Temp. Máx.");
        LimitLine linhaMin = new LimitLine((float) ativoSelecionado.getTemperaturaMin(), "Temp. Mín.");

        linhaMedia.setLineColor(getResources().getColor(R.color.color_grafico_media));
        linhaMedia.setLineWidth(2f);
        linhaMedia.setTextColor(getResources().getColor(R.color.color_dark_text));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            linhaMedia.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            linhaMedia.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }

        linhaMedia.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        linhaMax.setLineColor(getResources().getColor(R.color.color_grafico_limites_temp));
        linhaMax.setLineWidth(2f);
        linhaMax.setTextColor(getResources().getColor(R.color.color_dark_text));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            linhaMax.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            linhaMax.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        linhaMax.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        linhaMin.setLineColor(getResources().getColor(R.color.color_grafico_limites_temp));
        linhaMin.setLineWidth(2f);
        linhaMin.setTextColor(getResources().getColor(R.color.color_dark_text));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            linhaMin.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            linhaMin.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        linhaMin.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        // Lines from an earlier plot are removed first. Without this, each search would add
        // another set of limit lines.
        leftAxis.removeAllLimitLines();

        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        // The axis is padded by 6 above and 3 below. For readings from 2 to 8 with TemperaturaMax
        // 10 and TemperaturaMin 0, maxY is 10, minY is 0, and the axis spans -3 to 16.
        leftAxis.setAxisMaximum(maxY + 6);
        leftAxis.setAxisMinimum(minY - 3);
        leftAxis.addLimitLine(linhaMedia);
        leftAxis.addLimitLine(linhaMax);
        leftAxis.addLimitLine(linhaMin);

        //COMEÇANDO A DESENHAR O EIXO X
        XAxis xAxis = tempChart.getXAxis();

        //Criando formatador customizado para exibir as horas
        DataFormatter formatador = new DataFormatter();
        // A new formatter turns each x value, a millisecond timestamp, into HH:mm. The day lines
        // supply the date.
        xAxis.setValueFormatter(formatador);
        xAxis.setDrawGridLines(true);

        // cal is reused, now in UTC. It is set back to the query start and shifted by the same
        // offset as the day lines, so the axis starts at the first day line.
        cal.setTime(dataInicioConsulta);
        cal.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        float axisMinimum = cal.getTimeInMillis();
        // The axis ends one day per counted day, plus one minute, after its start. For a count of
        // 1 that is 1441 minutes.
        cal.add(Calendar.MINUTE,  diasEntreInicioFim * 1440 + 1);
        float axisMaximum = cal.getTimeInMillis();

        // The x axis's limit lines are also cleared before the day lines are added, for the same
        // reason as on the y axis.
        xAxis.removeAllLimitLines();
        xAxis.setAxisMinimum(axisMinimum);
        xAxis.setAxisMaximum(axisMaximum);

        for (int i=0; i < horasDivisoesDias.size(); i++){
            horasDivisoesDias.get(i).setTextColor(getResources().getColor(R.color.color_grafico_divisao_dias));
            horasDivisoesDias.get(i).setLineColor(getResources().getColor(R.color.color_grafico_divisao_dias));
            horasDivisoesDias.get(i).setLineWidth(3f);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
                horasDivisoesDias.get(i).setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
            }else{
                horasDivisoesDias.get(i).setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
            }
            xAxis.addLimitLine(horasDivisoesDias.get(i));
        }

        // setData replaces the chart's data. Highlighting is turned off for both taps and drags,
        // and the x animation lasts 2000 ms.
        tempChart.setData(lineData);
        Description descricao = new Description();
        descricao.setText("Tempo/ ºC - %RH");
        tempChart.setDescription(descricao);
        tempChart.setHighlightPerDragEnabled(false);
        tempChart.setHighlightPerTapEnabled(false);
        tempChart.animateX(2000);
        // The chart draws value labels only while the number of visible entries stays under this
        // limit.
        tempChart.setMaxVisibleValueCount(5);
        tempChart.getLegend().setEnabled(true);
    }

    /**
     * Plots on tempChart one line per day span, in the same way as plotTempChart, with the legend
     * turned off. Each entry's y value is the reading's getUmidade. Day lines, limit lines and
     * axis ranges are built in the same way as in plotTempChart.
     */
    private void plotTempUmidJuntosSemLegenda(final List<LeituraTelemetria> leituras,
                                              final Date dataInicioConsulta,
                                              final Date dataFimConsulta){

        //ZOOM
        tempChart.zoom(0, 0, 0, 0);

        //FECHANDO BOTTOMSHEET
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        //criando valores min e max para considerar na hora de adicionar o eixo Y
        float maxY = (float) leituras.get(0).getTemperatura();
        float minY = (float) leituras.get(0).getUmidade();

        //criando lista onde serão armazenadas as divisões dos dias no gráfico
        List<LimitLine> horasDivisoesDias = new ArrayList<>();

        //calculando quantidade de dias para traçar as divisões
        int diasEntreInicioFim =
                Integer.parseInt(DataUtils.
                        diferencaEmDiasEntre(dataInicioConsulta.getTime(),
                                dataFimConsulta.getTime()));

        SimpleDateFormat formatadorDia = new SimpleDateFormat("dd/MM");
        formatadorDia.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar cal = Calendar.getInstance();
        cal.setTime(dataInicioConsulta);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        Date dataElemento = cal.getTime();

        // Draws diasEntreInicioFim day lines, one fewer than the combined plot.
        for (int i=0; i < diasEntreInicioFim; i++){
            horasDivisoesDias.add(new LimitLine(cal.getTime().getTime(), formatadorDia.format(dataElemento)));
            cal.setTime(dataElemento);
            cal.add(Calendar.DATE,  1);
            dataElemento = cal.getTime();
        }

        //CRIANDO UMA LISTA COM CADA DATASET (UM POR DIA)
        List<ILineDataSet> dataSets = new ArrayList<>();

        //Criando uma lista de entries para popular
        List<Entry> entries = new ArrayList<>();

        //Criando um objeto calendar para ser utilizado quando criar um novo dataset (para saber quando o dia mudou)
        Calendar calendarFim = Calendar.getInstance();
        // The first split boundary is one day after the query start, shifted by the same offset as
        // the day lines.
        calendarFim.setTime(dataInicioConsulta);
        calendarFim.add(Calendar.DATE, 1);
        calendarFim.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        for (int i = leituras.size() - 1; i >= 0; i--){
            LeituraTelemetria leitura = leituras.get(i);
            // A reading later than the boundary closes the entries collected so far into a data
            // set and starts a new list with this reading.
            if (calendarFim.getTimeInMillis() < leitura.getData()){
                //Adiciona um novo dataset à lista de datasets
                //Criando o dataset
                LineDataSet dataset = new LineDataSet(entries, "Temperatura (°C)");

                dataset.setColor(getResources().getColor(R.color.colorPrimary));
                dataset.setValueTextColor(getResources().getColor(R.color.colorPrimary));
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
                    dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
                }else{
                    dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
                }
                dataset.setDrawCircleHole(false);
                dataset.setCircleRadius(2f);
                dataset.setLineWidth(2.5f);
                dataset.setCircleColor(getResources().getColor(R.color.colorPrimaryDark));
                dataSets.add(dataset);

                // The boundary moves forward past the reading, over any days without readings.
                while (calendarFim.getTimeInMillis() < leitura.getData())
                    calendarFim.add(Calendar.DATE, 1);
                // A fresh list is needed because the data set just closed keeps the old one.
                entries = new ArrayList<>();
                entries.add(new Entry(leitura.getData(), (float) leituras.get(i).getUmidade()));
            }else{
                entries.add(new Entry(leitura.getData(), (float) leituras.get(i).getUmidade()));
            }

            //Comparando com os valores temporários de min e max do YAxis
            if (maxY < leitura.getUmidade())
                maxY = (float)leitura.getUmidade();
            if (minY > leitura.getUmidade())
                minY = (float) leitura.getUmidade();
        }
        //Criando o dataset
        LineDataSet dataset = new LineDataSet(entries, "Temperatura (°C)");

        dataset.setColor(getResources().getColor(R.color.colorPrimary));
        dataset.setValueTextColor(getResources().getColor(R.color.colorPrimary));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        dataset.setDrawCircleHole(false);
        dataset.setCircleRadius(2f);
        dataset.setLineWidth(2.5f);
        dataset.setCircleColor(getResources().getColor(R.color.colorPrimaryDark));
        // The list still open after the loop always becomes the final data set, so there is one
        // more set than there were boundary crossings.
        dataSets.add(dataset);

        //COMPARANDO TEMP MAXIMA E MINIMA COM OS DEMAIS ADICIONADOS
        if (maxY  < ativoSelecionado.getTemperaturaMax())
            maxY= (float) ativoSelecionado.getTemperaturaMax();

        if (minY > ativoSelecionado.getTemperaturaMin()){
            if (ativoSelecionado.getTemperaturaMin() > -99.0){
                minY = (float) ativoSelecionado.getTemperaturaMin();
            }else{
                if (minY > ativoSelecionado.getTemperaturaMedia())
                    minY = (float) ativoSelecionado.getTemperaturaMedia();
                if (minY > ativoSelecionado.getTemperaturaMax())
                    minY = (float) ativoSelecionado.getTemperaturaMax();
            }
        }

        // The sets are copied one by one into a new list, in the same order, before being wrapped
        // in LineData.
        final List<ILineDataSet> dataSetsList = new ArrayList<>();
        for (int i=0; i < dataSets.size(); i++) {
            dataSetsList.add(dataSets.get(i));
        }
        LineData lineData = new LineData(dataSetsList);

        YAxis rightAxis = tempChart.getAxisRight();
        YAxis leftAxis = tempChart.getAxisLeft();

        //Criando as linhas de média, mínimo e máximo
        LimitLine linhaMedia = new LimitLine((float) ativoSelecionado.getTemperaturaMedia(), "Média");
        LimitLine linhaMax = new LimitLine((float) ativoSelecionado.getTemperaturaMax(), "Temp. Máx.");
        LimitLine linhaMin = new LimitLine((float) ativoSelecionado.getTemperaturaMin(), "Temp. Mín.");

        linhaMedia.setLineColor(getResources().getColor(R.color.color_grafico_media));
        linhaMedia.setLineWidth(2f);
        linhaMedia.setTextColor(getResources().getColor(R.color.color_dark_text));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            linhaMedia.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            linhaMedia.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        linhaMedia.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        linhaMax.setLineColor(getResources().getColor(R.color.color_grafico_limites_temp));
        linhaMax.setLineWidth(2f);
        linhaMax.setTextColor(getResources().getColor(R.color.color_dark_text));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            linhaMax.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            linhaMax.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        linhaMax.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        linhaMin.setLineColor(getResources().getColor(R.color.color_grafico_limites_temp));
        linhaMin.setLineWidth(2f);
        linhaMin.setTextColor(getResources().getColor(R.color.color_dark_text));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            linhaMin.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            linhaMin.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        linhaMin.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        leftAxis.removeAllLimitLines();

        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMaximum(maxY + 6);
        leftAxis.setAxisMinimum(minY - 3);
        leftAxis.addLimitLine(linhaMedia);
        leftAxis.addLimitLine(linhaMax);
        leftAxis.addLimitLine(linhaMin);

        //COMEÇANDO A DESENHAR O EIXO X
        XAxis xAxis = tempChart.getXAxis();

        //Criando formatador customizado para exibir as horas
        DataFormatter formatador = new DataFormatter();
        xAxis.setValueFormatter(formatador);
        xAxis.setDrawGridLines(true);

        cal.setTime(dataInicioConsulta);
        cal.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        float axisMinimum = cal.getTimeInMillis();
        cal.add(Calendar.MINUTE,  diasEntreInicioFim * 1440 + 1);
        float axisMaximum = cal.getTimeInMillis();

        xAxis.removeAllLimitLines();
        xAxis.setAxisMinimum(axisMinimum);
        xAxis.setAxisMaximum(axisMaximum);

        for (int i=0; i < horasDivisoesDias.size(); i++){
            horasDivisoesDias.get(i).setTextColor(getResources().getColor(R.color.color_grafico_divisao_dias));
            horasDivisoesDias.get(i).setLineColor(getResources().getColor(R.color.color_grafico_divisao_dias));
            horasDivisoesDias.get(i).setLineWidth(3f);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
                horasDivisoesDias.get(i).setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
            }else{
                horasDivisoesDias.get(i).setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
            }
            xAxis.addLimitLine(horasDivisoesDias.get(i));
        }

        tempChart.setData(lineData);
        Description descricao = new Description();
        descricao.setText("Tempo/ºC");
        tempChart.setDescription(descricao);
        tempChart.setHighlightPerDragEnabled(false);
        tempChart.setHighlightPerTapEnabled(false);
        tempChart.animateX(2000);
        tempChart.setMaxVisibleValueCount(5);
        // The legend is disabled, so the repeated label of every per-day set is not listed.
        tempChart.getLegend().setEnabled(false);
    }

    /**
     * Plots temperature readings on tempChart as one line set per day span, so no line joins the
     * last reading of one span to the first of the next. It sets the y range from the readings and
     * the asset's limits, draws the asset's average, max and min as horizontal lines, marks each
     * day on the x axis, and hides the filter sheet. It needs a non-empty list and a set
     * ativoSelecionado.
     */
    private void plotTempChart(final List<LeituraTelemetria> leituras,
                               final Date dataInicioConsulta,
                               final Date dataFimConsulta){

        //ZOOM
        tempChart.zoom(0, 0, 0, 0);

        //FECHANDO BOTTOMSHEET
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        //criando valores min e max de temperatura para considerar na hora de adicionar o eixo Y
        float maxY = (float) leituras.get(0).getTemperatura();
        // Both bounds start at reading 0's temperature, which the loop visits again. get(0) needs
        // a non-empty list, which the callback checks before calling.
        float minY = (float) leituras.get(0).getTemperatura();

        //criando lista onde serão armazenadas as divisões dos dias no gráfico
        List<LimitLine> horasDivisoesDias = new ArrayList<>();

        //calculando quantidade de dias para traçar as divisões
        int diasEntreInicioFim =
                Integer.parseInt(DataUtils.
                        diferencaEmDiasEntre(dataInicioConsulta.getTime(),
                                dataFimConsulta.getTime()));

        SimpleDateFormat formatadorDia = new SimpleDateFormat("dd/MM");
        formatadorDia.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar cal = Calendar.getInstance();
        cal.setTime(dataInicioConsulta);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Uses the same shift as the other plot methods, so the day lines and the axis bounds line
        // up in all of them.
        cal.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        Date dataElemento = cal.getTime();

        // Draws diasEntreInicioFim lines, at 0, 1 and so on days after the shifted start. The
        // count arrives from DataUtils.diferencaEmDiasEntre as text, and Integer.parseInt throws
        // if that text is not a whole number.
        for (int i=0; i < diasEntreInicioFim; i++){
            horasDivisoesDias.add(new LimitLine(cal.getTime().getTime(), formatadorDia.format(dataElemento)));
            cal.setTime(dataElemento);
            cal.add(Calendar.DATE,  1);
            dataElemento = cal.getTime();
        }

        //CRIANDO UMA LISTA COM CADA DATASET (UM POR DIA)
        List<ILineDataSet> dataSets = new ArrayList<>();

        //Criando uma lista de entries para popular
        List<Entry> entries = new ArrayList<>();

        //Criando um objeto calendar para ser utilizado quando criar um novo dataset (para saber quando o dia mudou)
        Calendar calendarFim = Calendar.getInstance();
        // calendarFim stays in the default time zone while it steps by whole days.
        calendarFim.setTime(dataInicioConsulta);
        calendarFim.add(Calendar.DATE, 1);
        calendarFim.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        // Example with the shifted start at 00:00 on day 1, so the boundary is 00:00 on day 2.
        // Readings at 10:00 and 20:00 on day 1 go into the first list. A reading at 05:00 on day 2
        // closes that list, and the boundary moves to day 3. A reading at 01:00 on day 4 closes
        // the second list, and the boundary moves through day 4 to day 5. The final set holds the
        // day 4 reading, giving three sets.
        for (int i = leituras.size() - 1; i >= 0; i--){
            LeituraTelemetria leitura = leituras.get(i);
            // A reading exactly on the boundary stays in the current set, since the test is
            // strictly less-than. If the first reading visited is already past the boundary, the
            // set closed here has no entries.
            if (calendarFim.getTimeInMillis() < leitura.getData()){
                //Adiciona um novo dataset à lista de datasets
                //Criando o dataset
                LineDataSet dataset = new LineDataSet(entries, "Temperatura (°C)");

                dataset.setColor(getResources().getColor(R.color.colorPrimary));
                dataset.setValueTextColor(getResources().getColor(R.color.colorPrimary));
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
                    dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
                }else{
                    dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
                }
                dataset.setDrawCircleHole(false);
                dataset.setCircleRadius(2f);
                dataset.setLineWidth(2.5f);
                dataset.setCircleColor(getResources().getColor(R.color.colorPrimaryDark));
                dataSets.add(dataset);

                while (calendarFim.getTimeInMillis() < leitura.getData())
                    calendarFim.add(Calendar.DATE, 1);
                entries = new ArrayList<>();
                entries.add(new Entry(leitura.getData(), (float) leituras.get(i).getTemperatura()));
            }else{
                entries.add(new Entry(leitura.getData(), (float) leituras.get(i).getTemperatura()));
            }

            //Comparando com os valores temporários de min e max do YAxis
            if (maxY < leitura.getTemperatura())
                maxY = (float)leitura.getTemperatura();
            if (minY > leitura.getTemperatura())
                minY = (float) leitura.getTemperatura();
        }

        //Criando o dataset
        LineDataSet dataset = new LineDataSet(entries, "Temperatura (°C)");

        dataset.setColor(getResources().getColor(R.color.colorPrimary));
        dataset.setValueTextColor(getResources().getColor(R.color.colorPrimary));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        dataset.setDrawCircleHole(false);
        dataset.setCircleRadius(2f);
        dataset.setLineWidth(2.5f);
        dataset.setCircleColor(getResources().getColor(R.color.colorPrimaryDark));
        dataSets.add(dataset);

        //COMPARANDO TEMP MAXIMA E MINIMA COM OS DEMAIS ADICIONADOS
        if (maxY  < ativoSelecionado.getTemperaturaMax())
            maxY= (float) ativoSelecionado.getTemperaturaMax();

        // When TemperaturaMin is -99.0 or below, it does not set the lower bound. For readings
        // down to 5 with an average of 4 and a max of 8, minY then becomes 4.
        if (minY > ativoSelecionado.getTemperaturaMin()){
            if (ativoSelecionado.getTemperaturaMin() > -99.0){
                minY = (float) ativoSelecionado.getTemperaturaMin();
            }else{
                if (minY > ativoSelecionado.getTemperaturaMedia())
                    minY = (float) ativoSelecionado.getTemperaturaMedia();
                if (minY > ativoSelecionado.getTemperaturaMax())
                    minY = (float) ativoSelecionado.getTemperaturaMax();
            }
        }

        final List<ILineDataSet> dataSetsList = new ArrayList<>();
        for (int i=0; i < dataSets.size(); i++) {
            dataSetsList.add(dataSets.get(i));
        }
        LineData lineData = new LineData(dataSetsList);

        YAxis rightAxis = tempChart.getAxisRight();
        YAxis leftAxis = tempChart.getAxisLeft();

        //Criando as linhas de média, mínimo e máximo
        LimitLine linhaMedia = new LimitLine((float) ativoSelecionado.getTemperaturaMedia(), "Média");
        LimitLine linhaMax = new LimitLine((float) ativoSelecionado.getTemperaturaMax(), "Temp. Máx.");
        LimitLine linhaMin = new LimitLine((float) ativoSelecionado.getTemperaturaMin(), "Temp. Mín.");

        linhaMedia.setLineColor(getResources().getColor(R.color.color_grafico_media));
        linhaMedia.setLineWidth(2f);
        linhaMedia.setTextColor(getResources().getColor(R.color.color_dark_text));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            linhaMedia.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            linhaMedia.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        linhaMedia.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        linhaMax.setLineColor(getResources().getColor(R.color.color_grafico_limites_temp));
        linhaMax.setLineWidth(2f);
        linhaMax.setTextColor(getResources().getColor(R.color.color_dark_text));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            linhaMax.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            linhaMax.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        linhaMax.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        linhaMin.setLineColor(getResources().getColor(R.color.color_grafico_limites_temp));
        linhaMin.setLineWidth(2f);
        linhaMin.setTextColor(getResources().getColor(R.color.color_dark_text));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            linhaMin.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            linhaMin.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        linhaMin.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        leftAxis.removeAllLimitLines();

        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        // Padding here is 6 above and 3 below, while plotUmidChart pads by 6 on both sides.
        leftAxis.setAxisMaximum(maxY + 6);
        leftAxis.setAxisMinimum(minY - 3);
        leftAxis.addLimitLine(linhaMedia);
        leftAxis.addLimitLine(linhaMax);
        leftAxis.addLimitLine(linhaMin);

        //COMEÇANDO A DESENHAR O EIXO X
        XAxis xAxis = tempChart.getXAxis();

        //Criando formatador customizado para exibir as horas
        DataFormatter formatador = new DataFormatter();
        xAxis.setValueFormatter(formatador);
        xAxis.setDrawGridLines(true);

        cal.setTime(dataInicioConsulta);
        cal.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        float axisMinimum = cal.getTimeInMillis();
        cal.add(Calendar.MINUTE,  diasEntreInicioFim * 1440 + 1);
        float axisMaximum = cal.getTimeInMillis();

        xAxis.removeAllLimitLines();
        xAxis.setAxisMinimum(axisMinimum);
        xAxis.setAxisMaximum(axisMaximum);

        // Each day line gets the divider colour, width 3 and the version-dependent text size
        // before being attached to the x axis.
        for (int i=0; i < horasDivisoesDias.size(); i++){
            horasDivisoesDias.get(i).setTextColor(getResources().getColor(R.color.color_grafico_divisao_dias));
            horasDivisoesDias.get(i).setLineColor(getResources().getColor(R.color.color_grafico_divisao_dias));
            horasDivisoesDias.get(i).setLineWidth(3f);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
                horasDivisoesDias.get(i).setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
            }else{
                horasDivisoesDias.get(i).setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
            }
            xAxis.addLimitLine(horasDivisoesDias.get(i));
        }

        tempChart.setData(lineData);
        Description descricao = new Description();
        descricao.setText("Tempo/ºC");

        //cor da legenda
        LegendEntry entradaLegenda = new LegendEntry();
        // One hand-built legend entry stands in for the repeated entries the per-day sets would
        // otherwise produce.
        entradaLegenda.label = "Temperatura (ºC)";
        entradaLegenda.form = Legend.LegendForm.SQUARE;
        entradaLegenda.formColor = getResources().getColor(R.color.colorPrimary);

        List<LegendEntry> legendEntries = new ArrayList<>();
        legendEntries.add(entradaLegenda);


        tempChart.setDescription(descricao);
        tempChart.setHighlightPerDragEnabled(false);
        tempChart.setHighlightPerTapEnabled(false);
        tempChart.animateX(2000);
        tempChart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        // setCustom makes the legend show only the entries given here. The legend is aligned to
        // the top of the chart.
        tempChart.getLegend().setCustom(legendEntries);
        tempChart.getLegend().setEnabled(true);
        tempChart.setMaxVisibleValueCount(5);
    }

    /**
     * Humidity counterpart of plotTempChart, drawn on umidChart with the same per-day split, day
     * lines and x range. Its limit lines are only the asset's humidity max and min, with no
     * average line.
     */
    private void plotUmidChart(final List<LeituraTelemetria> leituras,
                               final Date dataInicioConsulta,
                               final Date dataFimConsulta){

        //ZOOM
        umidChart.zoom(0, 0, 0, 0);

        //FECHANDO BOTTOMSHEET
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        //criando valores min e max de umidade para considerar na hora de adicionar o eixo Y
        float maxY = (float) leituras.get(0).getUmidade();
        float minY = (float) leituras.get(0).getUmidade();

        //criando lista onde serão armazenadas as divisões dos dias no gráfico
        List<LimitLine> horasDivisoesDias = new ArrayList<>();

        //calculando quantidade de dias para traçar as divisões
        int diasEntreInicioFim =
                Integer.parseInt(DataUtils.
                        diferencaEmDiasEntre(dataInicioConsulta.getTime(),
                                dataFimConsulta.getTime()));

        SimpleDateFormat formatadorDia = new SimpleDateFormat("dd/MM");
        formatadorDia.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar cal = Calendar.getInstance();
        cal.setTime(dataInicioConsulta);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        Date dataElemento = cal.getTime();

        for (int i=0; i < diasEntreInicioFim; i++){
            horasDivisoesDias.add(new LimitLine(cal.getTime().getTime(), formatadorDia.format(dataElemento)));
            cal.setTime(dataElemento);
            cal.add(Calendar.DATE,  1);
            dataElemento = cal.getTime();
        }

        //CRIANDO UMA LISTA COM CADA DATASET (UM POR DIA)
        List<ILineDataSet> dataSets = new ArrayList<>();

        //Criando uma lista de entries para popular
        List<Entry> entries = new ArrayList<>();

        //Criando um objeto calendar para ser utilizado quando criar um novo dataset (para saber quando o dia mudou)
        Calendar calendarFim = Calendar.getInstance();
        calendarFim.setTime(dataInicioConsulta);
        calendarFim.add(Calendar.DATE, 1);
        calendarFim.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        for (int i = leituras.size() - 1; i >= 0; i--){
            LeituraTelemetria leitura = leituras.get(i);
            // Boundary crossings are handled exactly as in plotTempChart, with humidity as the y
            // value and the secondary colours.
            if (calendarFim.getTimeInMillis() < leitura.getData()){
                //Adiciona um novo dataset à lista de datasets
                //Criando o dataset
                LineDataSet dataset = new LineDataSet(entries, "Umidade (%RH)");

                dataset.setColor(getResources().getColor(R.color.colorSecondaryLight));
                dataset.setValueTextColor(getResources().getColor(R.color.colorSecondaryLight));
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
                    dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
                }else{
                    dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
                }
                dataset.setDrawCircleHole(false);
                dataset.setCircleRadius(2f);
                dataset.setLineWidth(2.5f);
                dataset.setCircleColor(getResources().getColor(R.color.colorSecondary));
                dataSets.add(dataset);

                while (calendarFim.getTimeInMillis() < leitura.getData())
                    calendarFim.add(Calendar.DATE, 1);
                entries = new ArrayList<>();
                entries.add(new Entry(leitura.getData(), (float) leituras.get(i).getUmidade()));
            }else{
                entries.add(new Entry(leitura.getData(), (float) leituras.get(i).getUmidade()));
            }

            //Comparando com os valores temporários de min e max do YAxis
            if (maxY < leitura.getUmidade())
                maxY = (float)leitura.getUmidade();
            if (minY > leitura.getUmidade())
                minY = (float) leitura.getUmidade();
        }

        //Criando o dataset
        LineDataSet dataset = new LineDataSet(entries, "Umidade (%RH)");

        dataset.setColor(getResources().getColor(R.color.colorSecondaryLight));
        dataset.setValueTextColor(getResources().getColor(R.color.colorSecondaryLight));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            dataset.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }

        dataset.setDrawCircleHole(false);
        dataset.setCircleRadius(2f);
        dataset.setLineWidth(2.5f);
        dataset.setCircleColor(getResources().getColor(R.color.colorSecondary));
        dataSets.add(dataset);

        //COMPARANDO UMIDADE MAXIMA E MINIMA COM OS DEMAIS ADICIONADOS
        if (maxY  < ativoSelecionado.getUmidadeMax())
            maxY= (float) ativoSelecionado.getUmidadeMax();

        // A humidity minimum above -99.0 sets the lower bound. Otherwise minY is lowered only to
        // UmidadeMax, if that is below it. For readings from 40 to 70 with UmidadeMax 80 and
        // UmidadeMin 30, the axis spans 24 to 86.
        if (minY > ativoSelecionado.getUmidadeMin()){
            if (ativoSelecionado.getUmidadeMin() > -99.0){
                minY = (float) ativoSelecionado.getUmidadeMin();
            }else{
                if (minY > ativoSelecionado.getUmidadeMax())
                    minY = (float) ativoSelecionado.getUmidadeMax();
            }
        }

        final List<ILineDataSet> dataSetsList = new ArrayList<>();
        for (int i=0; i < dataSets.size(); i++) {
            dataSetsList.add(dataSets.get(i));
        }
        LineData lineData = new LineData(dataSetsList);

        YAxis rightAxis = umidChart.getAxisRight();
        YAxis leftAxis = umidChart.getAxisLeft();

        //Criando as linhas de mínimo e máximo
        LimitLine linhaMax = new LimitLine((float) ativoSelecionado.getUmidadeMax(), "Umid. Máx.");
        LimitLine linhaMin = new LimitLine((float) ativoSelecionado.getUmidadeMin(), "Umid. Mín.");

        linhaMax.setLineColor(getResources().getColor(R.color.color_grafico_limites_temp));
        linhaMax.setLineWidth(2f);
        linhaMax.setTextColor(getResources().getColor(R.color.color_dark_text));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            linhaMax.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            linhaMax.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        linhaMax.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        linhaMin.setLineColor(getResources().getColor(R.color.color_grafico_limites_temp));
        linhaMin.setLineWidth(2f);
        linhaMin.setTextColor(getResources().getColor(R.color.color_dark_text));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            linhaMin.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
        }else{
            linhaMin.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
        }
        linhaMin.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

        // Clearing first keeps repeated searches from stacking limit lines on umidChart.
        leftAxis.removeAllLimitLines();

        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMaximum(maxY + 6);
        leftAxis.setAxisMinimum(minY - 6);
        leftAxis.addLimitLine(linhaMax);
        leftAxis.addLimitLine(linhaMin);

        //COMEÇANDO A DESENHAR O EIXO X
        XAxis xAxis = umidChart.getXAxis();

        //Criando formatador customizado para exibir as horas
        DataFormatter formatador = new DataFormatter();
        xAxis.setValueFormatter(formatador);
        xAxis.setDrawGridLines(true);

        cal.setTime(dataInicioConsulta);
        cal.add(Calendar.MINUTE, dataInicioConsulta.getTimezoneOffset());
        float axisMinimum = cal.getTimeInMillis();
        cal.add(Calendar.MINUTE,  diasEntreInicioFim * 1440 + 1);
        float axisMaximum = cal.getTimeInMillis();

        xAxis.removeAllLimitLines();
        xAxis.setAxisMinimum(axisMinimum);
        xAxis.setAxisMaximum(axisMaximum);

        for (int i=0; i < horasDivisoesDias.size(); i++){
            horasDivisoesDias.get(i).setTextColor(getResources().getColor(R.color.color_grafico_divisao_dias));
            horasDivisoesDias.get(i).setLineColor(getResources().getColor(R.color.color_grafico_divisao_dias));
            horasDivisoesDias.get(i).setLineWidth(3f);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
                horasDivisoesDias.get(i).setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points_LOLLIPOP));
            }else{
                horasDivisoesDias.get(i).setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_text_size_points));
            }
            xAxis.addLimitLine(horasDivisoesDias.get(i));
        }

        umidChart.setData(lineData);
        Description descricao = new Description();
        descricao.setText("Tempo/%RH");

        //cor da legenda
        LegendEntry entradaLegenda = new LegendEntry();
        entradaLegenda.label = "Umidade (%RH)";
        entradaLegenda.form = Legend.LegendForm.SQUARE;
        // The legend square uses the same colour as the humidity lines.
        entradaLegenda.formColor = getResources().getColor(R.color.colorSecondaryLight);
        List<LegendEntry> legendEntries = new ArrayList<>();
        legendEntries.add(entradaLegenda);

        umidChart.setDescription(descricao);
        umidChart.setHighlightPerDragEnabled(false);
        umidChart.setHighlightPerTapEnabled(false);
        umidChart.animateX(2000);
        umidChart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        umidChart.getLegend().setCustom(legendEntries);
        umidChart.getLegend().setEnabled(true);
        umidChart.setMaxVisibleValueCount(5);

    }

    /**
     * Returns 0 after hiding the sheet when it was expanded or collapsed, and -1 when there was nothing
     * to hide.
     */
    @Override
    public int onBackPressed() {

        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED ||
                bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return 0;
        }

        // STATE_HIDDEN, as well as the dragging and settling states, reaches this return.
        return -1;
    }

    /**
     * Axis label formatter used by every plot method. The float x value is read as epoch
     * milliseconds and printed as HH:mm in the device's default time zone, while the day lines
     * carry the dates.
     */
    class DataFormatter implements IAxisValueFormatter {

        private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

        public DataFormatter(){}

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            // The cast drops any fractional part, leaving a whole millisecond count for the Date.
            long milliseconds = (long) value;
            return dateFormat.format(new Date(milliseconds));

        }
    }
}
