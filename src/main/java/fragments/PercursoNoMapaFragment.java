/*
 * Shows one asset's route for a chosen period on a Google map, with a bottom sheet of advanced
 * options and a panel of route details. onCreateView wires the date and time pickers, whose picks
 * come back through onActivityResult by request code, and fills the asset spinner from the local
 * database. onViewCreated starts the MapView, and onMapReady stores the map and runs any search
 * deferred by a preselected asset. buscarPercurso turns the labels into a millisecond range and
 * starts BuscarPercursoMapaTask, which reports back through RetornoComunicacaoWayData to draw
 * markers, stops and the route line. The map, the deferred-search flag and the sheet state are
 * shared between these callbacks, so a search must not run before onMapReady.
 */
package fragments;

import adapters.AtivosSpinnerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cytanor.waydataapp.R;

import comunicacao.BuscarPercursoMapa;
import comunicacao.BuscarPercursoMapaTask;

import db.AtivoDB;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import maps.InfoWindowParada;
import maps.InfoWindowPartidaChegada;

import negocio.Ativo;
import negocio.Parada;
import negocio.Percurso;

import utils.AndroidUtils;
import utils.CustomBottomSheetBehavior;
import utils.DataUtils;
import utils.EnumeradoresUtils;
import utils.OnBackPressedListener;

/**
 * Acts as its own map-ready callback, route-result receiver, marker-click listener (to pick an
 * info window per marker kind) and back-press handler (to close the bottom sheet).
 */
public class PercursoNoMapaFragment extends Fragment implements OnMapReadyCallback, BuscarPercursoMapa, GoogleMap.OnMarkerClickListener, OnBackPressedListener {

  private TextView tvNumeroParadas, tvDataInicio, tvDataFim, tvTotalPercorrido, tvTemperatura, tvUltimaComunicacao, tvPeriodo, tvInicioTrajeto, tvFimTrajeto, tvHoraInicio, tvHoraFim;
  private LinearLayout layoutTemperatura, layoutDetalhesPercurso, layoutDataFim, layoutDataInicio;
  private CheckBox checkBoxConsiderarPatio;
  private FloatingActionButton fabSatteliteToggle;
  private ImageView ivExpandCollapseIcon, ivCalendarioInicio, ivCalendarioFim, ivDropDownAvancado, ivRelogioInicio, ivRelogioFim;
  private Spinner spinnerAtivos;
  private RadioGroup rgPeriodoSelecionado;
  /**
   * Backs the spinner one to one, so a spinner position indexes this list directly; position 0 is
   * treated by buscarPercurso as no asset chosen.
   */
  private List<Ativo> ativos;
  private MapView mapView;
  /**
   * Null until onMapReady; buscarPercurso calls clear() on it, so it may only run after the map
   * arrives.
   */
  private GoogleMap mMap;
  /**
   * Holds this fragment so the anonymous click listeners can pass it as the dialogs' target
   * fragment.
   */
  private Fragment fragment;
  private Button btBuscarPercurso;
  /**
   * Receiver handed to each BuscarPercursoMapaTask; set to this in onCreateView.
   */
  private BuscarPercursoMapa buscarTrajeto;
  private HashMap<String, Marker> hashMarkers;
  /**
   * Tell onActivityResult which picker a result came from; each dialog is given one of these with
   * setTargetFragment.
   */
  private final int RequestCode_Data_Inicio = 0, RequestCode_Data_Fim = 1, RequestCode_Hora_Minuto_Inicio = 2, RequestCode_Hora_Minuto_Fim = 3;

  private CustomBottomSheetBehavior bottomSheetBehavior;

  /**
   * Fragments are recreated by the framework through a public no-argument constructor, so this one
   * must stay.
   */
  public PercursoNoMapaFragment() {
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_percurso, container, false);

    tvDataInicio = view.findViewById(R.id.tv_data_inicio);
    tvDataFim = view.findViewById(R.id.tv_data_fim);
    tvTotalPercorrido = view.findViewById(R.id.tv_total_percorrido);
    tvNumeroParadas = view.findViewById(R.id.tv_numero_paradas);
    tvTemperatura = view.findViewById(R.id.tv_temperatura);
    layoutDetalhesPercurso = view.findViewById(R.id.layout_detalhe_percurso);
    layoutTemperatura = view.findViewById(R.id.layout_temperatura);
    tvUltimaComunicacao = view.findViewById(R.id.tv_data_ultima_comunicacao);
    fabSatteliteToggle = view.findViewById(R.id.fab_sat_map);
    tvPeriodo = view.findViewById(R.id.tv_periodo);
    tvInicioTrajeto = view.findViewById(R.id.tv_inicio_trajeto);
    tvFimTrajeto = view.findViewById(R.id.tv_fim_trajeto);
    checkBoxConsiderarPatio = view.findViewById(R.id.cb_mov_patio);

    tvDataInicio = view.findViewById(R.id.tv_data_inicio);
    // The labels start at today's date in dd/MM/yy; this text is later parsed back as the selected
    // value for the dialogs and the search, so it must keep that pattern.
    tvDataInicio.setText(new SimpleDateFormat("dd/MM/yy").format(new Date()));
    tvDataFim = view.findViewById(R.id.tv_data_fim);
    tvDataFim.setText(new SimpleDateFormat("dd/MM/yy").format(new Date()));

    rgPeriodoSelecionado = view.findViewById(R.id.rg_periodo_selecionado);
    layoutDataFim = view.findViewById(R.id.layout_data_fim);
    layoutDataInicio = view.findViewById(R.id.layout_data_inicio);
    fragment = this;
    ivCalendarioInicio = view.findViewById(R.id.iv_date_picker_inicio);
    ivCalendarioFim = view.findViewById(R.id.iv_date_picker_fim);
    // Opens the calendar capped at now and preset to the current start label; the pick returns to
    // onActivityResult under RequestCode_Data_Inicio. Any failure, such as an unparsable label, is
    // only logged.
    View.OnClickListener onClickDataInicio = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {

          CalendarioDialogFragment calendario = new CalendarioDialogFragment();
          calendario.setTargetFragment(fragment, RequestCode_Data_Inicio);
          Bundle bundle = new Bundle();
          bundle.putLong("dataLimiteMax", System.currentTimeMillis());
          bundle.putLong("dataSelecionada", new SimpleDateFormat("dd/MM/yy").parse(tvDataInicio.getText().toString()).getTime());
          bundle.putInt("requestCode", RequestCode_Data_Inicio);
          calendario.setArguments(bundle);
          calendario.show(getFragmentManager(), "calendario_inicio");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    // Like the start picker, but also passes the start label as dataLimiteMin; a label that fails
    // to parse shows a toast instead of opening the dialog.
    View.OnClickListener onClickDataFim = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          CalendarioDialogFragment calendario = new CalendarioDialogFragment();
          calendario.setTargetFragment(fragment, RequestCode_Data_Fim);
          Bundle bundle = new Bundle();
          bundle.putLong("dataLimiteMax", System.currentTimeMillis());
          bundle.putLong("dataLimiteMin", new SimpleDateFormat("dd/MM/yy").parse(tvDataInicio.getText().toString()).getTime());
          bundle.putLong("dataSelecionada", new SimpleDateFormat("dd/MM/yy").parse(tvDataFim.getText().toString()).getTime());
          bundle.putInt("requestCode", RequestCode_Data_Fim);
          calendario.setArguments(bundle);
          calendario.show(getFragmentManager(), "calendario_fim");
        } catch (ParseException e) {
          e.printStackTrace();
          Toast.makeText(getContext(), "Erro ao selecionar data fim. Tente novamente.", Toast.LENGTH_SHORT).show();
        }

      }
    };

    // The whole date row is clickable, not only its icon.
    layoutDataInicio.setOnClickListener(onClickDataInicio);
    layoutDataFim.setOnClickListener(onClickDataFim);

    ivRelogioInicio = view.findViewById(R.id.iv_relogio_inicio);
    ivRelogioFim = view.findViewById(R.id.iv_relogio_fim);
    // The time dialogs get no arguments; their pick is identified only by the request code set
    // here.
    View.OnClickListener onClickHoraInicio = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        HoraMinutoDialogFragment horaMinuto = new HoraMinutoDialogFragment();
        horaMinuto.setTargetFragment(fragment, RequestCode_Hora_Minuto_Inicio);
        horaMinuto.show(getFragmentManager(), "hora_minuto_inicio");
      }
    };

    View.OnClickListener onClickHoraFim = new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        HoraMinutoDialogFragment horaMinuto = new HoraMinutoDialogFragment();
        horaMinuto.setTargetFragment(fragment, RequestCode_Hora_Minuto_Fim);
        horaMinuto.show(getFragmentManager(), "hora_minuto_fim");
      }
    };

    // A single-day period hides the end date row; a between-dates period shows it. buscarPercurso
    // and onActivityResult read the checked id again rather than this visibility.
    rgPeriodoSelecionado.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
          case R.id.rb_periodo_dia:
            layoutDataFim.setVisibility(View.GONE);
            break;
          case R.id.rb_periodo_entre:
            layoutDataFim.setVisibility(View.VISIBLE);
            break;
        }
      }
    });

    tvHoraInicio = view.findViewById(R.id.tv_hora_inicio);
    tvHoraFim = view.findViewById(R.id.tv_hora_fim);
    // Both the time label and its clock icon open the same dialog.
    tvHoraInicio.setOnClickListener(onClickHoraInicio);
    ivRelogioInicio.setOnClickListener(onClickHoraInicio);
    tvHoraFim.setOnClickListener(onClickHoraFim);
    ivRelogioFim.setOnClickListener(onClickHoraFim);

    View clAvancado = view.findViewById(R.id.cl_avancado);
    ivDropDownAvancado = view.findViewById(R.id.iv_dropdown_avancado);
    spinnerAtivos = view.findViewById(R.id.sp_ativos);
    AtivosSpinnerAdapter ativosSpinnerAdapter;
    // Logistics assets come first and logistics-with-temperature assets are appended after them;
    // this order fixes the spinner positions that later index the list.
    ativos = AtivoDB.getInstancia(getContext()).buscarAtivos(EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA);
    ativos.addAll(AtivoDB.getInstancia(getContext()).buscarAtivos(EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA));
    ativosSpinnerAdapter = new AtivosSpinnerAdapter(ativos);
    spinnerAtivos.setAdapter(ativosSpinnerAdapter);

    buscarTrajeto = this;
    btBuscarPercurso = view.findViewById(R.id.bt_buscar_percurso);
    btBuscarPercurso.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        buscarPercurso();
      }
    });

    ivExpandCollapseIcon = view.findViewById(R.id.iv_expand_collapse_arrow);
    // The sheet starts hidden and stays hideable, so it can be toggled between hidden and
    // collapsed.
    bottomSheetBehavior = CustomBottomSheetBehavior.from(view.findViewById(R.id.layoutDetalhesPercurso));
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    bottomSheetBehavior.setHideable(true);
    // HIDDEN falls through to COLLAPSED, so both show the up arrow; only EXPANDED shows the down
    // arrow.
    bottomSheetBehavior.setBottomSheetCallback(new CustomBottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(@NonNull View bottomSheet, int newState) {
        switch (newState) {
          case BottomSheetBehavior.STATE_HIDDEN:

          case BottomSheetBehavior.STATE_COLLAPSED:
            ivDropDownAvancado.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
            break;
          case BottomSheetBehavior.STATE_EXPANDED:
            ivDropDownAvancado.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
            break;
        }
      }

      @Override
      public void onSlide(@NonNull View bottomSheet, float slideOffset) {

      }
    });

    // From any state other than collapsed or expanded the sheet is shown collapsed; from either of
    // those it is hidden.
    ivExpandCollapseIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
      }
    });

    // Toggles collapsed and expanded; from any other state, hidden included, it goes to collapsed.
    clAvancado.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        else
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
      }
    });

    // Cleared on each view creation so only a preselection made just below schedules a search.
    buscarPercurso = false;

    // The arguments must exist, or requireNonNull throws; a code of -1 means no asset is
    // preselected.
    int codAtivo = Objects.requireNonNull(getArguments()).getInt("codAtivo");
    if (codAtivo != -1) selecionarAtivo(codAtivo);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // mapView is only assigned in onViewCreated, so each lifecycle forward checks for null first.
    if (mapView != null) mapView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mapView != null) mapView.onPause();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    if (mapView != null) mapView.onLowMemory();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mapView != null) mapView.onDestroy();

    // Drops the sheet callback, which refers to this fragment's views, when the fragment is
    // destroyed.
    if (bottomSheetBehavior != null)
      bottomSheetBehavior.setBottomSheetCallback(null);

  }

  /**
   * Selects the spinner row whose asset code matches and leaves the spinner unchanged when none
   * does. The flag is set either way, and the search itself is left to onMapReady because the map
   * does not exist yet at this point.
   */
  private void selecionarAtivo(int codigoAtivo) {
    for (int index = 0; index < ativos.size(); index++) {
      if (ativos.get(index).getCodigo() == codigoAtivo)
        spinnerAtivos.setSelection(index);
    }
    buscarPercurso = true;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mapView = view.findViewById(R.id.mv_mapa_percurso);
    // MapView needs the host lifecycle forwarded: onCreate and a first onResume here, the rest
    // from the fragment's own callbacks.
    mapView.onCreate(savedInstanceState);
    mapView.onResume();
    mapView.getMapAsync(this);
  }

  /**
   * Set by selecionarAtivo, consumed once in onMapReady.
   */
  private boolean buscarPercurso = false;

  @Override
  public void onMapReady(GoogleMap googleMap) {

    mMap = googleMap;
    // Turns off the map toolbar and routes marker taps to onMarkerClick, where the info window
    // adapter is chosen.
    mMap.getUiSettings().setMapToolbarEnabled(false);
    mMap.setOnMarkerClickListener(this);
    // The satellite button switches between hybrid and normal map types; any type other than
    // hybrid goes to hybrid.
    fabSatteliteToggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID)
          mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        else
          mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
      }
    });


    // Runs the search deferred by a preselected asset exactly once, then clears the flag so later
    // map callbacks do not repeat it.
    if (buscarPercurso) {
      buscarPercurso();
      buscarPercurso = false;
    }


    // Tapping empty map hides the bottom sheet.
    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
      @Override
      public void onMapClick(LatLng latLng) {

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

      }
    });

  }

  private void buscarPercurso() {
    // Hides the old details and removes all previous markers and lines before a new result is
    // drawn.
    layoutDetalhesPercurso.setVisibility(View.GONE);
    mMap.clear();


    // Each bound is parsed from the label text joined as date plus space plus time, for example
    // dd/MM/yy and HH:mm.
    long dataHoraInicio_ms = DataUtils.formatarDataHoraPeriodo(tvDataInicio.getText().toString() + " " + tvHoraInicio.getText().toString());
    long dataHoraFim_ms = DataUtils.formatarDataHoraPeriodo(tvDataFim.getText().toString() + " " + tvHoraFim.getText().toString());

    // For a single day the end uses the start date with the end time, e.g. start 08:00 and end
    // time 17:30 give a range from the start date 08:00 to the start date 17:30. The end label is
    // copied from the start so the period text and later same-day checks agree.
    if (rgPeriodoSelecionado.getCheckedRadioButtonId() == R.id.rb_periodo_dia) {

      dataHoraFim_ms = DataUtils.formatarDataHoraPeriodo(tvDataInicio.getText().toString() + " " + tvHoraFim.getText().toString());
      tvDataFim.setText(tvDataInicio.getText());
    }

    // The task runs on the serial executor, so searches started in a row are executed one after
    // another; position 0 only shows a toast.
    if (spinnerAtivos.getSelectedItemPosition() != 0) {
      Ativo ativo = ativos.get(spinnerAtivos.getSelectedItemPosition());
      new BuscarPercursoMapaTask(getContext(), buscarTrajeto, ativo, dataHoraInicio_ms, dataHoraFim_ms, checkBoxConsiderarPatio.isChecked()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    } else {
      Toast.makeText(getContext(), "Selecione um ativo", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Succeeds only with status 200 and at least one route point; anything else falls to the status
   * toasts.
   */
  @Override
  public void RetornoComunicacaoWayData(int status_code, final Percurso percurso, Context context) {
    // A result that arrives after the screen has gone is dropped.
    if (!isAdded()) return;
    if (status_code == 200 && percurso != null && percurso.getListaPontos() != null && percurso.getListaPontos().size() > 0) {

      List<LatLng> pontosParaLocalizar = new ArrayList<>();
      LatLngBounds.Builder builder = new LatLngBounds.Builder();

      // Every point goes into the polyline list and the camera bounds, but markers are placed only
      // on the first and last points; a one-point route gets only the departure marker.
      for (int i = 0; i < percurso.getListaPontos().size(); i++) {

        LatLng latLng = new LatLng(percurso.getListaPontos().get(i).getLatitude(), percurso.getListaPontos().get(i).getLongitude());
        pontosParaLocalizar.add(latLng);
        builder.include(new LatLng(percurso.getListaPontos().get(i).getLatitude(), percurso.getListaPontos().get(i).getLongitude()));

        MarkerOptions markerOptions;
        if (i == 0) {
          Bitmap bmp = AndroidUtils.getBitmap(getContext(), R.drawable.ic_bandeira_partida);
          // Start and end titles contain no underscore, which is how onMarkerClick tells them
          // apart from stop markers.
          markerOptions = new MarkerOptions()
              .position(latLng)
              .title((new SimpleDateFormat("dd/MM/yyyy HH:mm")).format(new Date(percurso.getListaPontos().get(i).getData())))
              .icon(BitmapDescriptorFactory.fromBitmap(bmp))
              .flat(false);
          mMap.addMarker(markerOptions);
        } else if (i == percurso.getListaPontos().size() - 1) {
          Bitmap bmp;
          // The last point gets the arrival flag when its day differs from today; when it is
          // today, it shows the asset type's image, looked up as a drawable by name.
          if (!new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(percurso.getListaPontos().get(i).getData())))) {
            bmp = AndroidUtils.getBitmap(getContext(), R.drawable.ic_bandeira_chegada);
          } else {
            int resID = getActivity().getResources().getIdentifier(ativos.get(spinnerAtivos.getSelectedItemPosition()).getTipoAtivo().getImagem(), "drawable", getActivity().getPackageName());
            bmp = AndroidUtils.getBitmap(getContext(), resID);
          }
          markerOptions = new MarkerOptions()
              .title((new SimpleDateFormat("dd/MM/yy HH:mm")).format(new Date(percurso.getListaPontos().get(i).getData())))
              .position(latLng)
              .icon(BitmapDescriptorFactory.fromBitmap(bmp))
              .flat(false);
          mMap.addMarker(markerOptions);
        }
      }

      if (percurso.getListaPontos().size() > 0) {
        // The first and last point times fill the trip start and end labels.
        tvInicioTrajeto.setText((new SimpleDateFormat("dd/MM/yy HH:mm")).format(new Date(percurso.getListaPontos().get(0).getData())));
        tvFimTrajeto.setText((new SimpleDateFormat("dd/MM/yy HH:mm")).format(new Date(percurso.getListaPontos().get(percurso.getListaPontos().size() - 1).getData())));
      }


      // Stops are drawn for every entry except the last, numbered from 1; with an empty list the
      // bound is -1 and no stop is drawn. preencherDetalhesPercurso counts stops the same way.
      for (int i = 0; i < percurso.getListaParadas().size() - 1; i++) {
        Bitmap bmp;

        MarkerOptions markerOptions = new MarkerOptions();

        // Stops whose client text equals the not-found marker get the no-client icon; all others
        // get the with-client icon.
        if (percurso.getListaParadas().get(i).getCliente().equals("NÃO ENCONTRADO"))
          bmp = AndroidUtils.getBitmap(getContext(), R.drawable.ic_parada_sem_cliente);
        else {
          bmp = AndroidUtils.getBitmap(getContext(), R.drawable.ic_parada_com_cliente);
        }

        // The stop number is painted onto the icon bitmap, centred horizontally with its baseline
        // at 65% of the height, e.g. 31.2 px down on a 48 px tall icon.
        Canvas canvas = new Canvas(bmp);
        Paint paint = new android.graphics.Paint();

        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.marker_text_size));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint.setTypeface(AndroidUtils.FontePadraoDaAplicacaoEmNegrito(getActivity()));

        canvas.drawText(Integer.toString(i + 1), canvas.getWidth() / 2, canvas.getHeight() * 0.65F, paint);

        Parada parada = percurso.getListaParadas().get(i);
        // The title packs date, stopped time and client joined by underscores; onMarkerClick
        // splits on the underscore to pick the stop info window.
        markerOptions.title((new SimpleDateFormat("dd/MM/yy HH:mm")).format(new Date(parada.getData())) + "_" + parada.getTempoParado() + "_" + parada.getCliente());
        markerOptions.flat(false);
        markerOptions.position(new LatLng(percurso.getListaParadas().get(i).getPontoGPS().getLatitude(), percurso.getListaParadas().get(i).getPontoGPS().getLongitude()));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
        mMap.addMarker(markerOptions);
      }

      preencherDetalhesPercurso(percurso);

      // One line, 15 px wide in the accent colour, joins all points in their received order.
      PolylineOptions polylineOptions = new PolylineOptions().addAll(pontosParaLocalizar).width(15).color(getResources().getColor(R.color.colorAccent));
      mMap.addPolyline(polylineOptions);

      // The bounds hold at least one point here, so build() does not throw; the camera fits them
      // with 50 px of padding.
      LatLngBounds bounds = builder.build();
      int padding = 50;
      mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));

      // The sheet is hidden so the drawn route is not covered.
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    } else {
      // 400 shows the no-route message with the code, 500 a server error, and every other case,
      // including 200 with no points, the plain no-route message.
      switch (status_code) {
        case 400:
          Toast.makeText(getContext(), "Ativo não possui percurso nesse período (" + status_code + ")", Toast.LENGTH_SHORT).show();
          break;
        case 500:
          Toast.makeText(getContext(), "Erro interno do servidor", Toast.LENGTH_SHORT).show();
          break;
        default:
          Toast.makeText(getContext(), "Ativo não possui percurso nesse período", Toast.LENGTH_SHORT).show();
          break;

      }
    }
  }

  /**
   * Fills the details panel from the route plus the asset currently selected in the spinner.
   */
  private void preencherDetalhesPercurso(Percurso percurso) {
    layoutDetalhesPercurso.setVisibility(View.VISIBLE);
    // "#.#" keeps at most one decimal, e.g. 12.34 km shows as 12.3 km and 12.0 km as 12 km.
    DecimalFormat decimalFormat = new DecimalFormat("#.#");
    tvTotalPercorrido.setText(decimalFormat.format(percurso.getKmTotal()) + " km");

    // Shows one fewer than the stop list size, matching the numbered markers; an empty list shows
    // 0.
    if (percurso.getListaParadas().size() > 0)
      tvNumeroParadas.setText(Integer.toString(percurso.getListaParadas().size() - 1));
    else
      tvNumeroParadas.setText(Integer.toString(percurso.getListaParadas().size()));

    // The temperature row appears only for temperature or logistics-with-temperature assets and
    // uses the asset's last reading from the local list, not the route response; a reading date of
    // 0 shows a dash.
    Ativo ativo = ativos.get(spinnerAtivos.getSelectedItemPosition());
    if ((ativo.getTipoLeitura() == EnumeradoresUtils.TIPO_LEITURA_ATIVO.TEMPERATURA) || (ativo.getTipoLeitura() == EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA)) {
      if (ativo.getUltimaLeitura().getData() != 0)
        tvTemperatura.setText(Double.toString(ativo.getUltimaLeitura().getTemperatura()) + "ºC");
      else
        tvTemperatura.setText(" - ");

      layoutTemperatura.setVisibility(View.VISIBLE);
    } else {
      layoutTemperatura.setVisibility(View.GONE);
    }

    tvUltimaComunicacao.setText((new SimpleDateFormat("dd/MM/yy HH:mm")).format(percurso.getUltimaComunicacao()));

    // The period text is built from the labels as start date and time, " a ", end date and time;
    // for a single day the end date label was already set to the start date.
    tvPeriodo.setText(tvDataInicio.getText().toString()
        .concat(" ")
        .concat(tvHoraInicio.getText().toString())
        .concat(" a ")
        .concat(tvDataFim.getText().toString()
            .concat(" ")
            .concat(tvHoraFim.getText().toString())));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Times are only ordered against each other when the period ends on its start day.
    boolean mesmoDia = rgPeriodoSelecionado.getCheckedRadioButtonId() == R.id.rb_periodo_dia || tvDataFim.getText().toString().equals(tvDataInicio.getText().toString());
    switch (requestCode) {
      case RequestCode_Data_Inicio:
        // The dialog returns day, month and year as separate extras, formatted into the label with
        // the same dd/MM/yy pattern the rest of the screen parses. Changing the start date here
        // does not touch the end date.
        if (resultCode == Activity.RESULT_OK) {
          Bundle bundle = data.getExtras();
          int dia = bundle.getInt("dia");
          int mes = bundle.getInt("mes");
          int ano = bundle.getInt("ano");
          String data_selecionada = new SimpleDateFormat("dd/MM/yy").format(new Date(ano, mes, dia));

          tvDataInicio.setText(data_selecionada);
        }
        break;
      case RequestCode_Data_Fim:
        if (resultCode == Activity.RESULT_OK) {
          Bundle bundle = data.getExtras();
          int dia = bundle.getInt("dia");
          int mes = bundle.getInt("mes");
          int ano = bundle.getInt("ano");

          // A failure while formatting the end date leaves the label as it was and shows a toast.
          try {
            String data_selecionada = new SimpleDateFormat("dd/MM/yy").format(new Date(ano, mes, dia));
            tvDataFim.setText(data_selecionada);
          } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Erro ao formatar data", Toast.LENGTH_SHORT).show();
          }
        }
        break;
      case RequestCode_Hora_Minuto_Inicio:
        if (resultCode == Activity.RESULT_OK) {
          Bundle bundle = data.getExtras();
          int hora_selecionada = bundle.getInt("hora");
          int minuto_selecionado = bundle.getInt("minuto");

          // Each part is zero-padded to two digits, e.g. hour 9 and minute 5 become 09:05.
          String minuto = Integer.toString(minuto_selecionado);
          String hora = Integer.toString(hora_selecionada);

          if (minuto_selecionado < 10)
            minuto = "0" + minuto;
          if (hora_selecionada < 10)
            hora = "0" + hora;

          tvHoraInicio.setText(hora + ":" + minuto);

          // Reads the end label, which must hold HH:mm with a colon for the split and parse to
          // work.
          int hora_selecionada_fim = Integer.parseInt(tvHoraFim.getText().toString().split(":")[0]);
          int minuto_selecionado_fim = Integer.parseInt(tvHoraFim.getText().toString().split(":")[1]);

          String hora_fim = tvHoraFim.getText().toString().split(":")[0];
          String minuto_fim = tvHoraFim.getText().toString().split(":")[1];

          // Hora e minuto finais não ficam abaixo dos iniciais, quando o fim é no mesmo dia
          if (mesmoDia && hora_selecionada > hora_selecionada_fim)
            hora_fim = hora;

          // E.g. end 10:20 and new start 11:45 on the same day give end 11:45, while new start
          // 11:10 gives end 11:20; a new start of 10:30 against an end of 10:50 leaves the end
          // unchanged.
          if (mesmoDia && minuto_selecionado > minuto_selecionado_fim && hora_selecionada >= hora_selecionada_fim)
            minuto_fim = minuto;

          tvHoraFim.setText(hora_fim + ":" + minuto_fim);

        }
        break;
      case RequestCode_Hora_Minuto_Fim:
        if (resultCode == Activity.RESULT_OK) {
          Bundle bundle = data.getExtras();
          int hora_selecionada = bundle.getInt("hora");
          int minuto_selecionado = bundle.getInt("minuto");

          // The start label is parsed the same way and must also be in HH:mm form.
          int horaInicio = Integer.parseInt(tvHoraInicio.getText().toString().split(":")[0]);
          int minutoInicio = Integer.parseInt(tvHoraInicio.getText().toString().split(":")[1]);

          // On the same day, an end time earlier than the start time is rejected and leaves the
          // text unchanged. An equal time is accepted.
          if (mesmoDia && hora_selecionada < horaInicio) {
            Toast.makeText(getContext(), "O horário final deve ser maior que o inicial", Toast.LENGTH_SHORT).show();
          } else if (mesmoDia && hora_selecionada == horaInicio && minuto_selecionado < minutoInicio) {
            Toast.makeText(getContext(), "O horário final deve ser maior que o inicial", Toast.LENGTH_SHORT).show();
          } else {
            String minuto = Integer.toString(minuto_selecionado);
            String hora = Integer.toString(hora_selecionada);
            if (minuto_selecionado < 10)
              minuto = "0" + minuto;
            if (hora_selecionada < 10)
              hora = "0" + hora;
            tvHoraFim.setText(hora + ":" + minuto);
          }


        }
        break;
    }
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    // Only stop titles contain an underscore, so a split into more than one part selects the stop
    // info window and every other marker gets the start/arrival one. Returning false lets the map
    // go on with its default handling of the tap.
    if (marker.getTitle() != null && marker.getTitle().split("_").length > 1) {
      mMap.setInfoWindowAdapter(new InfoWindowParada(getActivity()));
    } else {
      mMap.setInfoWindowAdapter(new InfoWindowPartidaChegada(getActivity()));
    }
    return false;
  }

  @Override
  public int onBackPressed() {

    // When the sheet is showing it is hidden and 0 is returned; otherwise nothing changes and -1
    // is returned.
    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

      return 0;
    } else {
      return -1;
    }
  }
}
