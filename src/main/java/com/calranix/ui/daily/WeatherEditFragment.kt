/*
 * Shows a form of eight text fields for the day and night weather, wind direction, wind power and
 * temperature, filled in from an optional WeatherCast passed through the fragment arguments.
 * getInstance stores that value, onViewCreated reads it back, and initUI copies it into the
 * fields. Choosing the save menu action runs onSave, which requires every field to be filled. It
 * then posts a new WeatherCast inside a WeatherEditEvent on the EventBus and closes the screen.
 */
package com.calranix.ui.daily

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.WeatherCast
import com.calranix.event.WeatherEditEvent
import com.calranix.utils.ViewHelper

class WeatherEditFragment : BaseFragment() {
    /**
     * The report being edited, read from the arguments in onViewCreated; when it is null the form
     * starts with the layout's own text.
     */
    private var weatherCast: WeatherCast? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before initUI, which reads this field; the key must match the one written
        // by getInstance.
        weatherCast = arguments?.getParcelable("weatherCast")
        initUI()
        setToolBarGradient()
    }

    /**
     * These layout and title resource ids are handed to BaseFragment through its inherited fields.
     */
    init {
        layoutId = R.layout.fragment_weather_edit
        titleId = R.string.weather
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.toolbar_wearher_edit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the save action is handled here and reported as consumed; every other item goes to
        // the base class.
        if (item.itemId == R.id.action_save) {
            onSave()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initUI() {
        // requireView works here because initUI is only called from onViewCreated, after the view
        // exists.
        if (weatherCast != null) {
            val root = requireView()
            var textView = root.findViewById<View>(R.id.edit_day_weather) as EditText
            textView.setText(weatherCast!!.dayweather)
            textView = root.findViewById<View>(R.id.edit_day_temperature) as EditText
            textView.setText(weatherCast!!.daytemp)
            textView = root.findViewById<View>(R.id.edit_day_wind_direction) as EditText
            textView.setText(weatherCast!!.daywind)
            textView = root.findViewById<View>(R.id.edit_day_wind_power) as EditText
            textView.setText(weatherCast!!.daypower)
            textView = root.findViewById<View>(R.id.edit_night_weather) as EditText
            textView.setText(weatherCast!!.nightweather)
            textView = root.findViewById<View>(R.id.edit_night_temperature) as EditText
            textView.setText(weatherCast!!.nighttemp)
            textView = root.findViewById<View>(R.id.edit_night_wind_direction) as EditText
            textView.setText(weatherCast!!.nightwind)
            textView = root.findViewById<View>(R.id.edit_night_wind_power) as EditText
            textView.setText(weatherCast!!.nightpower)
        }
    }

    private fun onSave() {
        // The values are read straight from the views, so text the user typed is saved even when
        // no WeatherCast was passed in.
        val root = requireView()
        // day
        val dayWeather = root.findViewById<View>(R.id.edit_day_weather) as EditText
        val dayTemperature = root.findViewById<View>(R.id.edit_day_temperature) as EditText
        val dayWindDirection = root.findViewById<View>(R.id.edit_day_wind_direction) as EditText
        val dayWindPower = root.findViewById<View>(R.id.edit_day_wind_power) as EditText
        // night
        val nightWeather = root.findViewById<View>(R.id.edit_night_weather) as EditText
        val nightTemperature = root.findViewById<View>(R.id.edit_night_temperature) as EditText
        val nightWindDirection = root.findViewById<View>(R.id.edit_night_wind_direction) as EditText
        val nightWindPower = root.findViewById<View>(R.id.edit_night_wind_power) as EditText
        // Each of the eight fields must hold at least one character; text made only of spaces
        // still passes, while a single blank field shows the weather_empty toast and keeps the
        // screen open.
        if (listOf(
                dayWeather, dayTemperature, dayWindDirection, dayWindPower,
                nightWeather, nightTemperature, nightWindDirection, nightWindPower
            ).all { !it.text.isNullOrEmpty() }
        ) {
            // For each period the arguments go in the order weather, wind direction, wind power,
            // temperature, which differs from the on-screen order of weather, temperature,
            // direction, power. The first two arguments are left null.
            val weatherCast = WeatherCast(
                null,
                null,
                dayWeather.text.toString(),
                dayWindDirection.text.toString(),
                dayWindPower.text.toString(),
                dayTemperature.text.toString(),
                nightWeather.text.toString(),
                nightWindDirection.text.toString(),
                nightWindPower.text.toString(),
                nightTemperature.text.toString()
            );
            // The result reaches whoever listens for WeatherEditEvent, and the back press then
            // removes this screen.
            EventBus.post(WeatherEditEvent(weatherCast));
            activity?.onBackPressed()
        } else
            ViewHelper.showToast(R.string.weather_empty)
    }

    companion object {
        @Synchronized
        fun getInstance(weatherCast: WeatherCast?): WeatherEditFragment {
            // A null weatherCast is allowed and leads to an empty form; it is stored under the
            // same key that onViewCreated reads.
            val fragment = WeatherEditFragment()
            val bundle = Bundle()
            bundle.putParcelable("weatherCast", weatherCast)
            fragment.arguments = bundle
            return fragment
        }
    }
}
