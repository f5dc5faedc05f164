/*
 * Reads the phone's current cell through TelephonyManager and caches it in fields: GSM cell id and
 * LAC, MCC and MNC from the operator string, and CDMA base station, system and network ids with
 * coordinates. j() is the refresh step, and a(), e(), f() and i() call it before returning a field
 * unless o is set. h() and b() set o on a CDMA phone, after which those getters return cached
 * values. d() and c() build the serving and neighbouring cell list and its JSON form, which c()
 * swaps for the single CDMA cell when one was read. If the constructor's check fails, n stays null
 * and j() leaves every field at zero or false.
 */
package cn.jpush.android.a;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.x;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class b
{
	/**
	 * Built in the static block; its entries supply the service name, the constructor's check
	 * argument, c()'s JSON keys, each cell's a(String) value and j()'s reflected method names.
	 */
	private static final String[] z;

	/**
	 * Set by h() or b() on a CDMA phone; afterwards the getters stop calling j() and return cached
	 * fields.
	 */
	boolean o;
	private PhoneStateListener h;
	private TelephonyManager n;
	/**
	 * Gains one cell per successful CDMA read; this class never removes entries.
	 */
	private ArrayList<a_2> q = new ArrayList<>();
	private boolean d;
	private boolean e;
	/**
	 * Not assigned within this class; d() puts it after the serving id, in the slot that
	 * neighbours use for RSSI.
	 */
	int a;
	private int j;
	private int k;
	private int c;
	private int f;
	private String p;
	private double g;

	private double i;
	private int b;
	private int m;
	private int l;

	public b(Context context)
	{
		if (cn.jpush.android.util.a_2.c(context, z[1]))
		{
			this.h = new c(this);

			this.n = ((TelephonyManager)context.getSystemService(z[0]));
			// 18 is LISTEN_SIGNAL_STRENGTH (2) plus LISTEN_CELL_LOCATION (16); if the check fails,
			// h and n stay null.
			this.n.listen(this.h, 18);
		}
	}

	/**
	 * CDMA read used by c(): it sets o, fills the CDMA fields and returns the new cell's string,
	 * or null on a non-CDMA phone or any exception. c() calls it only after e() is true, which
	 * implies n is non-null.
	 */
	private String h()
	{
		CellLocation cellLocation = this.n.getCellLocation();
		try
		{
			String networkoperator = this.n.getNetworkOperator();
			int len = networkoperator.length();

			// An operator such as 31026 splits into MCC 310 and MNC 26; other lengths leave j and
			// k unchanged.
			if (len == 5)
			{
				this.j = Integer.parseInt(networkoperator.substring(0, 3));
				this.k = Integer.parseInt(networkoperator.substring(3, len));
			}
			if (this.n.getPhoneType() == 2)
			{
				this.o = true;
				if ((cellLocation instanceof CdmaCellLocation) && cellLocation != null)
				{
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
					// CDMA coordinates are in quarter-seconds, so dividing by 14400 (4 × 3600)
					// yields degrees.
					this.g = (cdmaCellLocation.getBaseStationLatitude() / 14400.0D);
					this.i = (cdmaCellLocation.getBaseStationLongitude() / 14400.0D);

					this.m = cdmaCellLocation.getSystemId();
					this.b = cdmaCellLocation.getBaseStationId();
					this.l = cdmaCellLocation.getNetworkId();

					String systemIdStr = "" + this.m;
					x.d();
					String basestationidstr = "" + this.b;
					x.d();
					String networkidstr = "" + this.l;
					x.d();

					a_2 cell = new a_2();
					cell.a(this.b);
					cell.d(this.l);
					cell.c(this.m);
					if ((networkoperator != null) && (networkoperator.length() >= 3))
					{
						cell.b(Integer.parseInt(networkoperator.substring(0, 3)));
					}
					cell.a(z[8]);
					this.q.add(cell);

					String cellstr = "" + cell.a();
					x.c();

					this.p = cell.toString();

					return this.p;
				}
			}
		}
		catch (Exception e)
		{
		}

		return null;
	}

	private int i()
	{
		if (!this.o)
		{
			j();
		}
		return this.c;
	}

	/**
	 * Refresh step: zeroes the flags and the GSM and operator fields, then re-reads the cell. It
	 * never sets o or clears the CDMA fields, which keep their earlier values when no CDMA read
	 * succeeds.
	 */
	private void j()
	{
		this.d = false;
		this.e = false;

		this.c = 0;
		this.f = 0;
		this.j = 0;
		this.k = 0;
		// without the phone-state permission there is no telephony manager, and so no cell
		CellLocation cellLocation = this.n != null ? this.n.getCellLocation() : null;
		if (cellLocation != null)
		{
			if ((this.n.getPhoneType() == 1) && ((cellLocation instanceof GsmCellLocation)))
			{
				this.e = true;
				GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
				int cellId = gsmCellLocation.getCid();
				// An id of 0, a negative id or 65535 means no usable cell, and c and f stay at 0.
				if ((cellId > 0) && (cellId != 65535))
				{
					this.c = cellId;
					this.f = gsmCellLocation.getLac();
				}
			}
			try 
			{
				String networkoperator = this.n.getNetworkOperator();
				int len = networkoperator.length();
				if (len == 5) {
					this.j = Integer.parseInt(networkoperator.substring(0, 3));
					this.k = Integer.parseInt(networkoperator.substring(3, len));
				}
				int phoneType = this.n.getPhoneType();
				if (phoneType == 2) {
					
					if (cellLocation instanceof CdmaCellLocation) {
						if (cellLocation != null) {

							CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
							
							this.g = (cdmaCellLocation.getBaseStationLatitude() / 14400.0D);
							this.i = (cdmaCellLocation.getBaseStationLongitude() / 14400.0D);
							this.m = cdmaCellLocation.getSystemId();
							this.b = cdmaCellLocation.getBaseStationId();
							this.l = cdmaCellLocation.getNetworkId();
							
							String systemIdStr = "" + this.m;
							x.d();
							String basestationidstr = "" + this.b;
							x.d();
							String networkidstr = "" + this.l;
							x.d();

							a_2 cell = new a_2();
							cell.a(this.b);
							cell.d(this.l);
							cell.c(this.m);
						
							if ((networkoperator != null) && (networkoperator.length() >= 3))
							{
								cell.b(Integer.parseInt(networkoperator.substring(0, 3)));
							}
							
							cell.a(z[8]);
							this.q.add(cell);
							
							String cellstr = "" + cell.a();
							x.c();

							this.p = cell.toString();

							this.d = true;
						}
					
					} else {
						// 通过反射读取非 CdmaCellLocation 的 CDMA 基站信息
						Class cellLocationClass = cellLocation.getClass();
						// For CDMA locations that are not a CdmaCellLocation, the ids come from
						// reflected no-argument methods; a missing method or a non-Integer result
						// throws into the catch below.
						Class[] noParams = new Class[0];
						Method methodGetBaseStationId = cellLocationClass.getMethod(z[10], noParams);
						Method methodGetSystemId = cellLocationClass.getMethod(z[11], noParams);
						Method methodGetNetworkIdId = cellLocationClass.getMethod(z[12], noParams);

						Object[] noArgs = new Object[0];
						this.b = ((Integer)methodGetBaseStationId.invoke(cellLocation, noArgs)).intValue();
						this.m = ((Integer)methodGetSystemId.invoke(cellLocation, noArgs)).intValue();
						this.l = ((Integer)methodGetNetworkIdId.invoke(cellLocation, noArgs)).intValue();

						Method methodGetLatitude = cellLocationClass.getMethod(z[9], noParams);
						Method methodGetLongitude = cellLocationClass.getMethod(z[13], noParams);

						this.g = ((Integer)methodGetLatitude.invoke(cellLocation, noArgs)).intValue();
						this.i = ((Integer)methodGetLongitude.invoke(cellLocation, noArgs)).intValue();
						this.d = true;
					}
				}
			} catch (Exception e) {
				x.j();
			}
		}
	}

	public final int a()
	{
		if (!this.o)
		{
			j();
		}
		return this.b;
	}

	/**
	 * Public CDMA read like h(), but it returns the cell's b() array. It returns null if n is
	 * null, the phone is not CDMA, the location is not a CdmaCellLocation, or anything throws.
	 */
	public final JSONArray b()
	{
		if (this.n == null)
		{
			return null;
		}
		CellLocation cellLocation = this.n.getCellLocation();
		try
		{
			String networkOperator = this.n.getNetworkOperator();
			int len = networkOperator.length();

			if (len == 5)
			{
				this.j = Integer.parseInt(networkOperator.substring(0, 3));
				this.k = Integer.parseInt(networkOperator.substring(3, len));
			}
			if (this.n.getPhoneType() == 2)
			{
				this.o = true;
				if ((cellLocation instanceof CdmaCellLocation) && cellLocation != null)
				{
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
					this.g = (cdmaCellLocation.getBaseStationLatitude() / 14400.0D);
					this.i = (cdmaCellLocation.getBaseStationLongitude() / 14400.0D);

					this.m = cdmaCellLocation.getSystemId();
					this.b = cdmaCellLocation.getBaseStationId();
					this.l = cdmaCellLocation.getNetworkId();

					String systemIdStr = "" + this.m;
					x.d();
					String basestationidstr = "" + this.b;
					x.d();
					String networkidstr = "" + this.l;
					x.d();

					a_2 cell = new a_2();
					cell.a(this.b);
					cell.d(this.l);
					cell.c(this.m);
					if ((networkOperator != null) && (networkOperator.length() >= 3))
					{
						cell.b(Integer.parseInt(networkOperator.substring(0, 3)));
					}
					cell.a(z[8]);
					this.q.add(cell);

					return cell.b();
				}
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}

	public final JSONArray c()
	{
		JSONArray cellArray = new JSONArray();
		// d() already refreshes through i(); each further j() re-reads the cell before LAC, MCC
		// and MNC are copied.
		int[] cellIds = d();
		if (!this.o)
		{
			j();
		}
		double lac = this.f;
		if (!this.o)
		{
			j();
		}
		int mcc = this.j;
		if (!this.o)
		{
			j();
		}
		int mnc = this.k;
		// An empty or single-entry result becomes the serving id with -60 as its signal, so the
		// length is always even and index + 1 stays in range.
		if ((cellIds == null) || (cellIds.length < 2))
		{
			cellIds = new int[2];
			cellIds[0] = this.c;
			cellIds[1] = -60;
		}

		// Walks (id, signal) pairs and stops after index 4, so at most three cells are written.
		for (int index = 0; (index < cellIds.length) && (index <= 4); index += 2)
		{
			int signal = 0;
			int next = cellIds[index + 1];
			// Values 0..31 are read as ASU and turned into dBm: 12 gives 12 × 2 − 113 = −89, and
			// anything else, such as −60, gives 0.
			if ((next >= 0) && (next <= 31))
				signal = next * 2 - 113;

			try
			{
				JSONObject cellObject = new JSONObject();
				cellObject.put(z[7], cellIds[index]);
				cellObject.put(z[6], lac);
				cellObject.put(z[2], mcc);
				cellObject.put(z[5], mnc);
				cellObject.put(z[4], signal);
				cellObject.put(z[3], 0);
				cellArray.put(cellObject);
			}
			catch (Exception e)
			{
				e.getMessage();
				x.f();
			}
		}
		// When CDMA data was read, the GSM array is replaced by a one-element array holding h()'s
		// string parsed as JSON; a JSONException keeps the GSM array.
		if (e())
		{
			try {
				JSONObject cdmaObject = new JSONObject(h());
				cellArray = new JSONArray().put(cdmaObject);
			} catch (JSONException e) {
			}
		}

		return cellArray;
	}

	/**
	 * Returns [serving id, a, neighbour id, rssi, ...], or an empty array when the serving id is
	 * 0, or just [id] when there are no neighbours. Neighbours with id 0, a negative id or 65535
	 * are skipped and the buffer is trimmed, so serving 1234 with neighbours (5678, 12) and
	 * (65535, 9) gives [1234, a, 5678, 12].
	 */
	public final int[] d()
	{
		int[] cellIds;
		if (i() == 0)
		{
			cellIds = new int[0];
		}
		else
		{
			List<NeighboringCellInfo> neighbours = this.n.getNeighboringCellInfo();
			if ((neighbours == null) || (neighbours.size() == 0))
			{
				cellIds = new int[1];
				cellIds[0] = i();
			}
			else
			{
				int[] collected = new int[2 + neighbours.size() * 2];
				collected[0] = i();
				collected[1] = this.a;
				int count = 2;

				for (NeighboringCellInfo info : neighbours)
				{
					int cid = info.getCid();
					if ((cid > 0) && (cid != 65535))
					{
						collected[count++] = cid;
						collected[count++] = info.getRssi();
					}
				}
				cellIds = new int[count];
				System.arraycopy(collected, 0, cellIds, 0, count);
			}
		}
		return cellIds;
	}

	/**
	 * True only when the last j() read CDMA data.
	 */
	public final boolean e()
	{
		if (!this.o)
		{
			j();
		}
		return this.d;
	}

	public final boolean f()
	{
		if (!this.o)
		{
			j();
		}
		return this.e;
	}

	public final float g()
	{
		// Returns the same constant in every case; d() runs only to refresh cached fields, and
		// only when there is no CDMA data but a GSM location is present.
		if (!e() && f())
		{
			d();
		}

		return 1.0653532E9F;
	}

	/**
	 * Builds z at class load, transforming each entry's characters with a key that cycles every
	 * five positions and then interning the results.
	 */
	static
	{
		// 解码字符串常量
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			do
			{
				int key;
				switch (pos % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 24;
					break;
				}
				chars[pos] = (char) (key ^ chars[pos]);
				pos++;
			}
			while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		z = decoded;
	}
}
