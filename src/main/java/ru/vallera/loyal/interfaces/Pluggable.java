package ru.vallera.loyal.interfaces;

import java.util.List;

import ru.vallera.pos.catalog.PluginProperty;

/**
 * Contract for plugins whose settings are read and written as a list of PluginProperty values.
 */
public interface Pluggable {
    /**
     * Возвращает список всех доступных настроек
     * @return список настроек
     */
    List<PluginProperty> getPluginProperties();

    /**
     * Метод для установки настроек плагина
     * @param pluginProps настройки плагина
     * @return 0, если все ок
     */
    int setPluginProperties(List<PluginProperty> pluginProps);
}
