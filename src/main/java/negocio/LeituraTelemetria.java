/*
 * Holds one telemetry reading: its time in epoch milliseconds, temperature and humidity. It is
 * built from JSON, from explicit values or from a Parcel, so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must use the same order, temperature,
 * humidity and then time, since a Parcel carries no field names.
 */
package negocio;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LeituraTelemetria implements Parcelable {
    long data;
    double temperatura;
    double umidade;

    // region construtores

    public LeituraTelemetria(JSONObject jsonObject) {
        // Parsing stops at the first failure: a bad Data value prints the error and leaves both
        // data and umidade at 0, though temperatura is already set.
        try {
            setTemperatura(jsonObject.getDouble("Temperatura"));
            // T is replaced so ISO-style text matches the pattern; trailing text is ignored and
            // the device's default time zone applies.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.getString("Data").replace("T", " "));
            setData(date.getTime());
            setUmidade(jsonObject.getDouble("Umidade"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public LeituraTelemetria(double temperatura, long data) {
        this.temperatura = temperatura;
        this.data = data;
        // This constructor has no humidity input, so humidity is fixed at 0.
        this.umidade = 0;
    }

    // endregion

    // region sets

    public void setData(long data) {
        this.data = data;
    }

    public void setTemperatura(double temperatura) {
        this.temperatura = temperatura;
    }

    public void setUmidade(double umidade) {
        this.umidade = umidade;
    }

    // endregion

    // region gets

    public long getData() {
        return data;
    }

    public double getTemperatura() {
        return temperatura;
    }

    public double getUmidade() {
        return umidade;
    }

    // endregion

    // region construtores para o Parcelable
    public LeituraTelemetria(Parcel in) {
        this.setTemperatura(in.readDouble());
        this.setUmidade(in.readDouble());
        this.setData(in.readLong());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.getTemperatura());
        parcel.writeDouble(this.getUmidade());
        parcel.writeLong(this.getData());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android creates instances from a Parcel through this static field, which must keep the name
     * CREATOR.
     */
    public static final Parcelable.Creator<LeituraTelemetria> CREATOR = new Parcelable.Creator<LeituraTelemetria>() {
        @Override
        public LeituraTelemetria createFromParcel(Parcel parcel) {
            return new LeituraTelemetria(parcel);
        }

        @Override
        public LeituraTelemetria[] newArray(int i) {
            return new LeituraTelemetria[i];
        }
    };

    // endregion
}
