/*
 * Declares one method that returns descriptive information about a service.
 */
package ru.dorrara.fx.app.service;

public interface IAppService {

    String getServiceInfo();
}
