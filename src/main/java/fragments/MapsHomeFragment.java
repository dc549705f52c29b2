/*
 * Shows the stored ativos as markers on a Google map, each with a separate name-label marker,
 * alongside a searchable bottom-sheet list and an options bar for the selected marker. Once the
 * map has loaded, addMarkers draws the rows from AtivoDB. A background task then asks Comunicacao
 * for last positions every three minutes, and a broadcast with action
 * "action.intent.ATUALIZAR_ATIVOS" re-reads the table; both hand the list to atualizarAtivos,
 * which moves or adds markers on the UI thread. The two marker maps, keyed by ativo code, are
 * shared by updates, dragging, camera focus and the label switch. The host activity must implement
 * OnMarkerOptionClickListener, and map work waits for onMapReady and onMapLoaded.
 */
package fragments;

import adapters.ListaAtivosMapaAdapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cytanor.waydataapp.R;

import comunicacao.Comunicacao;
import comunicacao.OnAtualizarListaAtivos;

import db.AtivoDB;
import db.UsuarioDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import maps.InfoWindowAtivo;
import maps.OnMarkerClickListener;

import negocio.Ativo;
import negocio.Usuario;

import utils.AndroidUtils;
import utils.EnumeradoresUtils;
import utils.OnBackPressedListener;
import utils.TelaUtils;

/**
 * Registers itself as the map-ready, search-text, back-press and switch listener, so those
 * callbacks all land in this class.
 */
public class MapsHomeFragment extends Fragment implements OnMapReadyCallback, SearchView.OnQueryTextListener, OnBackPressedListener, CompoundButton.OnCheckedChangeListener {

    private MapView mapView;
    private GoogleMap mMap;
    private FloatingActionButton fabSatteliteToggle, fabEnquadrarAtivos;
    private ProgressDialog progressDialog;
    private BottomSheetBehavior bottomSheetBehavior;

    private SearchView searchView;
    private ImageView ivExpandCollapseIcon, ivGrafico, ivPercurso, ivRelatorio;
    private View viewSeparador1, viewSeparador2;
    private Switch switchIdentificarAtivos;

    /**
     * Set in onAttach by casting the host context, and told which option was tapped for the
     * selected marker.
     */
    private OnMarkerOptionClickListener onMarkerOptionClickListener;
    private RecyclerView rvListaAtivos;
    private ListaAtivosMapaAdapter adapterListaAtivos;
    /**
     * Stays null until onMapLoaded calls addMarkers, which replaces it. Each later addMarker also
     * includes its point, so markers added by updates widen the bounds. The broadcast receiver
     * tests it for null to know the map has loaded.
     */
    private LatLngBounds.Builder builder;
    /**
     * True for each newly created view. addMarkers clears it only when it framed at least one
     * coordinate, and onResume uses it to leave the first poller start to onMapLoaded.
     */
    private boolean primeiraExecucao;

    /**
     * Ativo code to its icon marker, filled only by addMarker and so only for ativos whose
     * latitude is non-zero.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Marker> hashMapAtivos = new HashMap<>();

    /**
     * Ativo code to its name-label marker, filled alongside hashMapAtivos in addMarker.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Marker> hashMapNomeAtivos = new HashMap<>();
    /**
     * Code parsed from the title of the last marker whose info window was shown; the option icons
     * send it to the host.
     */
    private int codAtivoMarkerSelecionado;

    private BroadcastReceiver atualizarUIReceiver;
    /**
     * A new executor is built each time polling starts, after the previous one is shut down.
     */
    private ScheduledThreadPoolExecutor threadAtualizarLocalizacao;
    /**
     * True between onResume and onPause; position results and broadcasts that arrive while it is
     * false are dropped.
     */
    private boolean atualizarTela;
    /**
     * Loaded once in onCreate; its access flags decide which marker options are offered.
     */
    private Usuario usuario;

    private View layoutMarkerOptions;

    public MapsHomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the stored user before any view exists, so the marker-click handler can check
        // permissions later.
        UsuarioDB usuarioDB = UsuarioDB.getInstancia(getActivity());
        this.usuario = usuarioDB.buscarUsuario();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps, container, false);
        // The dialog survives view recreation and is reused; addMarkers dismisses it once the
        // first markers are drawn.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Carregando");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        layoutMarkerOptions = view.findViewById(R.id.layout_marker_options);
        ivGrafico = view.findViewById(R.id.iv_grafico);
        ivPercurso = view.findViewById(R.id.iv_percurso);
        ivRelatorio = view.findViewById(R.id.iv_relatorio);
        viewSeparador1 = view.findViewById(R.id.iv_separador1);
        viewSeparador2 = view.findViewById(R.id.iv_separador2);
        switchIdentificarAtivos = view.findViewById(R.id.switch_identificar_ativos);
        switchIdentificarAtivos.setOnCheckedChangeListener(this);

        rvListaAtivos = view.findViewById(R.id.rvListaAtivos);
        LinearLayout bottomSheet = view.findViewById(R.id.layoutListaAtivosMapa);
        ivExpandCollapseIcon = view.findViewById(R.id.iv_expand_collapse_arrow);

        // Reset with every new view so the camera is framed again on the new map.
        primeiraExecucao = true;
        fabSatteliteToggle = view.findViewById(R.id.fab_sat_map);
        fabEnquadrarAtivos = view.findViewById(R.id.fab_enquadrar);

        searchView = view.findViewById(R.id.sv_buscar_ativos);
        searchView.setOnQueryTextListener(this);
        adapterListaAtivos = new ListaAtivosMapaAdapter(getActivity(), this);
        AtivoDB ativoDB = AtivoDB.getInstancia(getContext());

        // The list is filled from the database at once, before the map is ready, so rows show
        // while markers load.
        adapterListaAtivos.atualizarLista(ativoDB.buscarAtivos());
        rvListaAtivos.setLayoutManager(new LinearLayoutManager(getContext()));
        rvListaAtivos.setAdapter(adapterListaAtivos);
        // The list takes a third of the screen height, e.g. a 1920 px tall screen gives a 640 px
        // list.
        int tamanhoLista = (TelaUtils.buscarAlturaDaTela(Objects.requireNonNull(getActivity()))) / 3;
        rvListaAtivos.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tamanhoLista));
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet opens expanded while loading; onMapLoaded collapses it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Collapsing the sheet hides the search keyboard, which would otherwise cover the
                // map.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    closeKeyboard();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        setOnClickListeners();

        return view;
    }

    private void closeKeyboard() {
        // The keyboard is dismissed through the search field's window token; clearFocus then moves
        // focus off the field.
        InputMethodManager inputMethodManager = Objects.requireNonNull((InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE));
        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        searchView.clearFocus();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement OnMarkerOptionClickListener.
        onMarkerOptionClickListener = (OnMarkerOptionClickListener) context;

        atualizarUIReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are handled only between onResume and onPause, when atualizarTela is
                // true, and once the map has loaded (builder is made then); before that,
                // onMapLoaded reads the same table.
                if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("action.intent.ATUALIZAR_ATIVOS")) {
                    if (MapsHomeFragment.this.atualizarTela && builder != null) {
                        AtivoDB ativoDB = AtivoDB.getInstancia(MapsHomeFragment.this.getContext());
                        List<Ativo> ativos = ativoDB.buscarAtivos();

                        // The list is emptied at once; atualizarAtivos refills it later on the UI
                        // thread with all rows or the search matches.
                        MapsHomeFragment.this.adapterListaAtivos.atualizarLista(new ArrayList<>());
                        MapsHomeFragment.this.atualizarAtivos(ativos);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.intent.ATUALIZAR_ATIVOS");
        // Registered on the attach context and removed in onDestroy, so it lives for the
        // fragment's whole lifetime.
        context.registerReceiver(atualizarUIReceiver, filter);
    }

    /**
     * Must run after onCreateView has found the views, since each listener dereferences one.
     */
    private void setOnClickListeners() {

        ivExpandCollapseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles between collapsed and expanded; a tap while the sheet is dragging
                // or settling does nothing.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        ivGrafico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option icon passes its constant and the code of the last selected marker;
                // the host performs the action.
                onMarkerOptionClickListener.onMarkerOptionClick(OnMarkerOptionClickListener.OPTION_GRAFICO, MapsHomeFragment.this.codAtivoMarkerSelecionado);
            }
        });

        ivRelatorio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerOptionClickListener.onMarkerOptionClick(OnMarkerOptionClickListener.OPTION_RELATORIO, MapsHomeFragment.this.codAtivoMarkerSelecionado);
            }
        });

        ivPercurso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerOptionClickListener.onMarkerOptionClick(OnMarkerOptionClickListener.OPTION_PERCURSO, MapsHomeFragment.this.codAtivoMarkerSelecionado);
            }
        });
    }

    private void iniciarThreadAtualizarLocalizacaoAtivos() {
        Runnable runnableThread = new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread. The Comunicacao callback hands results to
                // atualizarAtivos, which moves the marker work onto the UI thread.
                Comunicacao comunicacao = Comunicacao.getInstace(MapsHomeFragment.this.getActivity());
                comunicacao.buscarUltimaPosicaoAtivos(MapsHomeFragment.this.getActivity(), new OnAtualizarListaAtivos() {
                    @Override
                    public void onAtivosAtualizados(List<Ativo> ativos) {
                        if (MapsHomeFragment.this.atualizarTela) {
                            MapsHomeFragment.this.atualizarAtivos(ativos);
                        }
                    }
                });
            }
        };

        // Shutting down any previous executor first keeps repeated starts from onMapLoaded and
        // onResume from stacking several pollers.
        finalizarThreadAtualizarLocalizacaoAtivos();

        threadAtualizarLocalizacao = new ScheduledThreadPoolExecutor(1);
        // An initial delay of zero fetches positions immediately, then every three minutes.
        // onPause does not stop it; it only clears atualizarTela so results are ignored.
        threadAtualizarLocalizacao.scheduleAtFixedRate(runnableThread, 0, 3, TimeUnit.MINUTES);
    }

    private void finalizarThreadAtualizarLocalizacaoAtivos() {
        if (threadAtualizarLocalizacao != null) {
            // With the executor's default policy, shutdown keeps the periodic task from running
            // again, and purge drops cancelled tasks from its queue.
            this.threadAtualizarLocalizacao.shutdown();
            this.threadAtualizarLocalizacao.purge();
        }
    }

    private void atualizarAtivos(final List<Ativo> ativos) {
        // Markers and the adapter are touched here, so the work is posted to the UI thread;
        // callers may be on the polling thread.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a search typed, the list shows the stored ativos that match it.
                String busca = searchView.getQuery().toString();
                MapsHomeFragment.this.adapterListaAtivos.atualizarLista(busca.isEmpty() ? ativos : AtivoDB.getInstancia(getContext()).buscarAtivos(busca));
                // Known codes get their icon and label moved and the icon redrawn, since the
                // temperature text is painted into the bitmap. Unknown codes go through addMarker,
                // which skips a zero latitude, so a position-less ativo is retried on each update.
                for (Ativo ativo : ativos) {
                    LatLng latLngNew = new LatLng(ativo.getUltimaCoordenada().getLatitude(), ativo.getUltimaCoordenada().getLongitude());
                    if (hashMapAtivos.get(ativo.getCodigo()) != null) {
                        hashMapAtivos.get(ativo.getCodigo()).setPosition(latLngNew);
                        if (hashMapNomeAtivos.get(ativo.getCodigo()) != null) {
                            hashMapNomeAtivos.get(ativo.getCodigo()).setPosition(latLngNew);
                        }
                        Bitmap bitmapAtivo = getBitmapAtivo(ativo);
                        hashMapAtivos.get(ativo.getCodigo()).setIcon(BitmapDescriptorFactory.fromBitmap(bitmapAtivo));
                    } else {
                        addMarker(ativo, latLngNew);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = view.findViewById(R.id.mv_home);
        // MapView needs the fragment lifecycle forwarded; getMapAsync later calls onMapReady on
        // this fragment.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        this.atualizarTela = true;

        // On the first resume the map has not loaded yet, so polling is left to onMapLoaded. If
        // that load framed no coordinate, the flag stays true and later resumes do not restart it.
        if (!primeiraExecucao) {
            iniciarThreadAtualizarLocalizacaoAtivos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        this.atualizarTela = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops the poller so no update posts to a destroyed view.
        finalizarThreadAtualizarLocalizacaoAtivos();

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (atualizarUIReceiver != null) {
            // Unregisters the receiver registered in onAttach, through the current context.
            getContext().unregisterReceiver(atualizarUIReceiver);
        }
    }

    /**
     * Treats a zero latitude or a zero longitude as no position and shows a toast instead of
     * moving the camera.
     */
    public void focarCameraMapa(LatLng latLng, int codAtivo) {
        if (latLng.latitude != 0 && latLng.longitude != 0) {
            // Zoom 19 is close to building level. The sheet is then collapsed so the marker and
            // its info window are visible.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19));

            Marker marker = hashMapAtivos.get(codAtivo);
            marker.showInfoWindow();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            Toast.makeText(getActivity(), "Localização indefinida", Toast.LENGTH_SHORT).show();
        }

    }

    private void addMarkers(List<Ativo> ativos) {
        // A fresh builder per call, so the bounds cover this batch plus markers added later.
        builder = new LatLngBounds.Builder();
        List<LatLng> coordenadas = new ArrayList<>();

        for (int i = 0; i < ativos.size(); i++) {
            LatLng local = new LatLng(ativos.get(i).getUltimaCoordenada().getLatitude(), ativos.get(i).getUltimaCoordenada().getLongitude());
            addMarker(ativos.get(i), local);

            // Every row's point is counted, but addMarker includes only non-zero latitudes. If all
            // are zero the builder stays empty, build throws, and enquadrarAtivos swallows it.
            coordenadas.add(local);
        }

        if (coordenadas.size() > 0) {
            // The camera is framed only on the first load of a view; later calls keep the user's
            // view.
            if (primeiraExecucao) {
                enquadrarAtivos(builder);
                primeiraExecucao = false;
            }
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private Bitmap getBitmapAtivo(Ativo ativo) {
        Bitmap bitmapAtivo;
        Resources res = getActivity().getResources();

        // Temperature ativos get the cold-room icon with the last reading painted on it; other
        // types load a drawable named by their tipoAtivo image string. The Canvas constructor
        // requires the bitmap from AndroidUtils.getBitmap to be mutable.
        if (ativo.getTipoLeitura() == EnumeradoresUtils.TIPO_LEITURA_ATIVO.TEMPERATURA) {
            bitmapAtivo = AndroidUtils.getBitmap(getContext(), R.drawable.ic_camara_fria_com_temp);
            Canvas canvas = new Canvas(bitmapAtivo);

            Paint textPaint = new Paint();
            // Text size is two fifths of the bitmap width, e.g. a 100 px wide icon gives 40 px
            // text.
            textPaint.setTextSize(bitmapAtivo.getScaledWidth(canvas) / 5f * 2f);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            String tempFormatada = "-";
            // A reading date of zero or less means no reading, and the icon shows "-".
            if (ativo.getUltimaLeitura().getData() > 0) {
                // Rounds to whole degrees, e.g. -17.6 becomes "-18", followed by the º sign.
                tempFormatada = String.format(Locale.getDefault(), "%.0f\u00ba", ativo.getUltimaLeitura().getTemperatura());
            }

            // Centred horizontally with the baseline a quarter of the height above the bottom,
            // e.g. 90 px on a 120 px tall icon.
            canvas.drawText(tempFormatada, canvas.getWidth() >> 1, canvas.getHeight() - (canvas.getHeight() >> 2), textPaint);
        } else {
            int imgAtivo = res.getIdentifier(ativo.getTipoAtivo().getImagem(), "drawable", getActivity().getPackageName());
            bitmapAtivo = AndroidUtils.getBitmap(getContext(), imgAtivo);
        }

        return bitmapAtivo;
    }

    private void addMarker(Ativo ativo, LatLng location) {
        // Only latitude is checked, so a point with zero latitude gets no markers and no map
        // entry.
        if (Math.abs(location.latitude) > 0) {
            Bitmap bitmapAtivo = getBitmapAtivo(ativo);

            // The title carries the ativo code after the last underscore, e.g. "Camara_2_15"
            // yields 15. The click, drag and list-update handlers parse it from there, so
            // underscores inside names still work. Draggable markers let the user move an ativo;
            // the drag listener keeps the label and list in step.
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(location)
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmapAtivo))
                    .title(ativo.getNome() + "_" + ativo.getCodigo())
                    .flat(false);

            // Requires builder to be non-null, which addMarkers ensures before any marker is
            // added.
            builder.include(location);

            hashMapAtivos.put(ativo.getCodigo(), mMap.addMarker(markerOptions));

            DisplayMetrics displayMetrics = TelaUtils.buscarMedidasDaTela(getActivity());

            // The label bitmap is 70% of screen width by 8% of height, e.g. 756 x 153 px on a 1080
            // x 1920 screen.
            int width = (int) (displayMetrics.widthPixels * 0.70);
            int height = (int) (displayMetrics.heightPixels * 0.08);

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint textPaint = new Paint();
            // Text is 3.5% of screen width, about 37 px on a 1080 px wide screen.
            textPaint.setTextSize((int) (displayMetrics.widthPixels * 0.035));
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold.ttf"));
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits a quarter down the bitmap. With the default bottom-centre anchor
            // the bitmap rises above the point, so the name sits above the icon.
            canvas.drawText(ativo.getNome(), canvas.getWidth() / 2, canvas.getHeight() / 4, textPaint);

            // The label has no title and is not draggable; the null-title check in the
            // marker-click callback makes taps on labels select nothing.
            MarkerOptions nomeMarker = new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .flat(false);

            Marker marker = mMap.addMarker(nomeMarker);
            // Labels are created shown or hidden as the switch stands; onCheckedChanged then
            // shows or hides them.
            marker.setVisible(switchIdentificarAtivos.isChecked());
            hashMapNomeAtivos.put(ativo.getCodigo(), marker);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Turns off the map toolbar. Markers wait for the loaded callback, which the camera bounds
        // move needs, since it fails before the map has been laid out.
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Stops any poller, draws the stored ativos, then starts polling, so the first
                // update finds markers to move.
                MapsHomeFragment.this.finalizarThreadAtualizarLocalizacaoAtivos();
                AtivoDB ativoDB = AtivoDB.getInstancia(MapsHomeFragment.this.getContext());
                List<Ativo> ativos = ativoDB.buscarAtivos();
                addMarkers(ativos);
                MapsHomeFragment.this.iniciarThreadAtualizarLocalizacaoAtivos();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                mMap.setInfoWindowAdapter(new InfoWindowAtivo(getContext(), new OnMarkerClickListener() {
                    @Override
                    public void onMarkerClick(Marker marker) {
                        // Splits the title on underscores and takes the last piece as the code,
                        // e.g. "Camara_2_15" gives 15, then reads that ativo from the database.
                        if (marker.getTitle() != null) {
                            String[] infoAtivo = marker.getTitle().split("_");
                            codAtivoMarkerSelecionado = Integer.parseInt(infoAtivo[infoAtivo.length - 1]);
                            int qtdeOpcoes = 0;

                            AtivoDB ativoDB = AtivoDB.getInstancia(MapsHomeFragment.this.getContext());
                            Ativo ativo = ativoDB.buscarAtivo(MapsHomeFragment.this.codAtivoMarkerSelecionado);

                            // LOGISTICA_TEMPERATURA grants both groups; plain LOGISTICA or
                            // TEMPERATURA grant one each.
                            boolean permitirAcessoLogistica = ativo.getTipoLeitura() == EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA || ativo.getTipoLeitura() == EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA;
                            boolean permitirAcessoTemperatura = ativo.getTipoLeitura() == EnumeradoresUtils.TIPO_LEITURA_ATIVO.TEMPERATURA || ativo.getTipoLeitura() == EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA;

                            // Each option needs both the user's permission and a matching reading
                            // type; qtdeOpcoes counts the visible ones for the separators.
                            if (usuario.possuiAcessoRelatorio() && permitirAcessoTemperatura) {
                                ivRelatorio.setVisibility(View.VISIBLE);
                                qtdeOpcoes++;
                            } else {
                                ivRelatorio.setVisibility(View.GONE);
                            }

                            if (usuario.possuiAcessoGrafico() && permitirAcessoTemperatura) {
                                ivGrafico.setVisibility(View.VISIBLE);
                                qtdeOpcoes++;
                            } else {
                                ivGrafico.setVisibility(View.GONE);
                            }

                            if (usuario.possuiAcessoLogistica() && permitirAcessoLogistica) {
                                ivPercurso.setVisibility(View.VISIBLE);
                                qtdeOpcoes++;
                            } else {
                                ivPercurso.setVisibility(View.GONE);
                            }

                            // With one option, both separators hide. With two, separator1 shows
                            // when the chart is hidden, otherwise separator2. With three, both
                            // show. With zero no branch runs and the separators keep their last
                            // state.
                            if (qtdeOpcoes == 1) {
                                viewSeparador1.setVisibility(View.GONE);
                                viewSeparador2.setVisibility(View.GONE);
                            } else if (qtdeOpcoes == 2) {
                                if (ivGrafico.getVisibility() == View.GONE) {
                                    viewSeparador1.setVisibility(View.VISIBLE);
                                    viewSeparador2.setVisibility(View.GONE);
                                } else {
                                    viewSeparador1.setVisibility(View.GONE);
                                    viewSeparador2.setVisibility(View.VISIBLE);
                                }
                            } else if (qtdeOpcoes == 3) {
                                viewSeparador1.setVisibility(View.VISIBLE);
                                viewSeparador2.setVisibility(View.VISIBLE);
                            }

                            layoutMarkerOptions.setVisibility(View.VISIBLE);
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }
                }));

                mMap.setOnInfoWindowClickListener(null);
                mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {

                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {
                        // The label follows the icon during the drag, looked up by the code parsed
                        // from the title.
                        String[] infoAtivo = marker.getTitle().split("_");
                        int codAtivo = Integer.parseInt(infoAtivo[infoAtivo.length - 1]);
                        Marker markerNome = hashMapNomeAtivos.get(codAtivo);
                        markerNome.setPosition(marker.getPosition());

                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        // When the drag ends the list row takes the new position, so the list
                        // matches the moved marker.
                        resetLocationAtivoLista(marker);
                    }
                });

                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Tapping empty map hides the options bar and keeps the sheet collapsed.
                        layoutMarkerOptions.setVisibility(View.GONE);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                });
            }
        });

        fabSatteliteToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between hybrid and normal; any other map type switches to hybrid.
                if (mMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });

        fabEnquadrarAtivos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the current builder; before the map loads it is null, and the resulting
                // exception is swallowed in enquadrarAtivos.
                MapsHomeFragment.this.enquadrarAtivos(builder);
            }
        });
    }

    private void enquadrarAtivos(LatLngBounds.Builder builder) {
        try {
            // 100 px of padding keeps edge markers off the screen border.
            int padding = 100;

            // build throws IllegalStateException when no point was included; any exception here
            // leaves the camera unchanged.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));

        } catch (Exception e) {
        }
    }

    /**
     * Parses the code from the title as the click handler does and gives the adapter the marker's
     * new position.
     */
    private void resetLocationAtivoLista(Marker marker) {
        String[] infoAtivo = marker.getTitle().split("_");
        int codAtivo = Integer.parseInt(infoAtivo[infoAtivo.length - 1]);

        adapterListaAtivos.atualizarLocationAtivo(codAtivo, marker.getPosition());
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView handle a submit in its default way.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        AtivoDB ativoDB = AtivoDB.getInstancia(MapsHomeFragment.this.getContext());
        if (!newText.isEmpty()) {
            adapterListaAtivos.atualizarLista(ativoDB.buscarAtivos(newText));
        } else {
            adapterListaAtivos.atualizarLista(ativoDB.buscarAtivos());
        }

        return false;
    }

    @Override
    public int onBackPressed() {
        int acao = -1;
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            acao = 0;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        return acao;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AtivoDB ativoDB = AtivoDB.getInstancia(getActivity());
        List<Ativo> ativos = ativoDB.buscarAtivos();

        for (Ativo ativo : ativos) {
            Marker marker = hashMapNomeAtivos.get(ativo.getCodigo());
            if (marker != null) {
                marker.setVisible(isChecked);
            }
        }
    }

    /**
     * Implemented by the host activity; each constant names the option tapped, and codAtivo is the
     * selected ativo's code.
     */
    public interface OnMarkerOptionClickListener {
        int OPTION_GRAFICO = 1;
        int OPTION_PERCURSO = 2;
        int OPTION_RELATORIO = 3;

        void onMarkerOptionClick(int opcao, int codAtivo);
    }
}
