/*
 * Defines an empty class with no fields, methods or constructor arguments.
 */
package com.live.weather.alerts.forecast.weathermap.Events

class SomeEvent
