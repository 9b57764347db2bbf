package com.soldania.tv.eluniversaltv.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Duration, progress and date helpers. The date helpers return null instead of throwing when
 * parsing fails.
 */
public class FormatTime {

	/**
	 * Formatear la duración del video
	 * @param duracion
	 * @return duracion formateada
	 */
	public static String formatearDuracion(String duracion) {

		String duracionFormateada;
		String minutosFormateado;
		String segundosFormateado;
		String horasFormateado;

		if(duracion.length() != 5 || duracion.length() != 8){
			// Under 5 characters the input is taken as minutes:seconds, and each part is padded to
			// two digits, e.g. "3:5" becomes "03:05". Input without ':' (including "") throws
			// ArrayIndexOutOfBoundsException. Lengths 5 and 8 or more come back unchanged.
			if(duracion.length() < 5){
				String [] intervalos = duracion.split(":");
				String minutos = intervalos[0];
				String segundos = intervalos[1];

				if (minutos.length() < 2) {
					minutosFormateado = "0"+minutos;
				} else {
					minutosFormateado = minutos;
				}
				if (segundos.length() < 2) {
					segundosFormateado = "0"+segundos;
				} else {
					segundosFormateado = segundos;
				}
				duracionFormateada = minutosFormateado+":"+segundosFormateado;
				duracion = duracionFormateada;
			} else if(duracion.length() < 8 && duracion.length() > 5){
				String [] intervalos = duracion.split(":");
				String horas = intervalos[0];
				String minutos = intervalos[1];
				String segundos = intervalos[2];

				if (horas.length() < 2) {
					horasFormateado = "0"+horas;
				} else {
					horasFormateado = horas;
				}
				if (minutos.length() < 2) {
					minutosFormateado = "0"+minutos;
				} else {
					minutosFormateado = minutos;
				}
				if (segundos.length() < 2) {
					segundosFormateado = "0"+segundos;
				} else {
					segundosFormateado = segundos;
				}

				duracionFormateada = horasFormateado+":"+minutosFormateado+":"+segundosFormateado;
				duracion = duracionFormateada;
			}
		}
		return duracion;
	}

	/**
	 * Función de utilidad para convertir milisegundos de tiempo
	 * a Timer para mostrar en la interfaz de usuario
	 *
	 * @param milliseconds tiempo en milisegundos
	 * @return formateado Timer string
	 */
	public static String formatearTiempoDuracion(long milliseconds){
		// Example: 3,725,000 ms gives 1 h, 2 min, 5 s, which prints "1:2:05". Minutes are not
		// padded, and under an hour the hour part is omitted, e.g. 65,000 ms gives "1:05".
		String finalTimerString = "";
		String secondsString = "";

		// Convertir el total de duración en horas
		int hours = (int)( milliseconds / (1000*60*60));
		// Recoger los minutos restantes de la hora dividiendo milisegundos hora
		int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		// Recoger los segundos restantes de la hora dividiendo milisegundos hora y minutos
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		// Si hay valor de horas mostrarlo
		if(hours > 0){
			finalTimerString = hours + ":";
		}
		// Prependiendo 0 a los segundos
		if(seconds < 10){
			secondsString = "0" + seconds;
		}else{
			secondsString = "" + seconds;}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// mostrar Timer formateado
		return finalTimerString;
	}

	/**
	 * Manejar progreso de la barra de búsqueda
	 * */
	public int obtenerPorcentajeProgreso(long currentDuration, long totalDuration){
		// Both values are truncated to whole seconds before dividing. Example: 30,500 of 120,999
		// ms becomes 30/120, which returns 25.
		Double percentage;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// Calcular porcentaje
		percentage =(((double)currentSeconds/totalSeconds)*100);

		// returnando porcentaje
		return percentage.intValue();
	}

	/**
	 * Obtiene la duración restante de un video.
	 * @param timeActually
	 * @param timeAll
	 * @return
	 */
	public static long obtainTimeFinal(long timeActually,long timeAll) {
		// Negative when timeActually is past timeAll.
		return timeAll-timeActually;
	}

	/**
	 * Su trabajo principal es cambiar el valor de progreso a los tiempos en milisegundos
	 * @param progress  -
	 * @param totalDuration
	 * return  El tiempo actual basado en la posición de la barra de progreso
	 * */
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration;
		// The total is truncated to whole seconds first, so the result is always a multiple of
		// 1000. Example: progress 25 of 90,500 ms uses 90 s, giving 22 s, so it returns 22,000.
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double)progress) / 100) * totalDuration);

		// return current duration in milliseconds
		return currentDuration * 1000;
	}

	/**
	 * Devuelve la fecha con el formato dd/MM/yyyy 
	 * @param date
	 * @return
	 */
	public static String formatDate(String date){
		// date is Unix seconds as text. Non-numeric input is swallowed and returns null.
		String horaActual = null;
		try{
			long timestamp = Long.parseLong(date);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timestamp*1000);

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date currenTimeZone = calendar.getTime();
			horaActual = sdf.format(currenTimeZone);
		}
		catch(Exception e){
		}
		return horaActual;
	}

	/**
	 * Devuelve la hora con formado 00:00
	 * @param date
	 * @return
	 */
	public static String formatHour(String date){
		String horaActual = null;
		try{
			long timestamp = Long.parseLong(date);
	
			Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(timestamp*1000);
	        
	        // The result is hour-of-day without padding plus two-digit minutes, e.g. 9 h 5 min
	        // gives "9:05".
	        int minutos = calendar.get(Calendar.MINUTE);
	        String minutosFl;
	        if(minutos<10){
	        	minutosFl = calendar.get(Calendar.HOUR_OF_DAY)+":0"+minutos;
	        }else{
	        	minutosFl = calendar.get(Calendar.HOUR_OF_DAY)+":"+minutos;
	        }
	        horaActual = minutosFl;
		}
		catch(Exception e){
		}
        return horaActual;
	}
	
	/**
	 * Devuelve la fecha con formado d MMMM, yyyy
	 * @param date
	 * @return
	 */
	public static String formatDateLong(String date){
		String horaActual = null;
		try{
				long timestamp = Long.parseLong(date);

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(timestamp * 1000);

				// 3 de noviembre, 2015
				SimpleDateFormat sdf = new SimpleDateFormat("d MMMM, yyyy");
				Date currenTimeZone = calendar.getTime();
				horaActual = sdf.format(currenTimeZone);
		}
			catch(Exception e){
				e.printStackTrace();
			}
		return horaActual;
	}

	/**
	 * Devuelve la fecha con formado EEEE d MMMM, yyyy
	 * @param date
	 * @return
	 */
	public static String formatDateLongDay(String date){
		String horaActual = null;
		try{
			// Input must be "yyyy-MM-dd". Day and month names come from the default locale, and a
			// parse failure logs and returns null.
			SimpleDateFormat sdfUser = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE d MMMM, yyyy");
			horaActual = sdf.format(sdfUser.parse(date));
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return horaActual;
	}

	/**
	 * Devuelve la fecha en mayúsculas con el formado d MMMM, yyyy
	 * @param date
	 * @return
	 */
	public static String formatDateShort(String date){
		String horaActual = null;
		try{
			SimpleDateFormat sdfUser = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf = new SimpleDateFormat("d MMMM, yyyy");

			horaActual = sdf.format(sdfUser.parse(date));

			// Upper-cased after formatting, so the month name comes out in capitals.
			horaActual = horaActual.toUpperCase();
		}
			catch(Exception e){
				e.printStackTrace();
			}
		return horaActual;
	}

	/**
	 * Devuelve la fecha en mayúsculas con el formado d MMM, yyyy
	 * @param date
	 * @return
	 */
	public static String formatDateShortMxM(String date){
		String horaActual = null;
		try{
			SimpleDateFormat sdfUser = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf = new SimpleDateFormat("d MMM, yyyy");

			horaActual = sdf.format(sdfUser.parse(date));

			horaActual = horaActual.toUpperCase();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return horaActual;
	}
	
	/**
	 * Devuelve la hora con el formado hh:mm
	 * @param date
	 * @return
	 */
	public static String formatTime(String date){
		String horaActual = null;
		try{
			long timestamp = Long.parseLong(date);
	
			Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(timestamp*1000);
	        
	        // "hh" is the 12-hour clock with no AM/PM marker, so 13:05 and 01:05 both print
	        // "01:05".
	        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
	        Date currenTimeZone = calendar.getTime();

	        horaActual = sdf.format(currenTimeZone);
		}
		catch(Exception e){
		}
        return horaActual;
	}
}
