/*
 * Holds the service address and the namespace that CommunicationManager prefixes to every
 * SOAPAction, as one lazily created instance.
 */
package com.sydabex.saplingspreschool.parentsapp;

/**
 * The school web service's address and namespace, shared by every web method call.
 */
public class ConfigurationParameter {
    private static ConfigurationParameter s_instance;

    String m_webServiceUrl = "http://webservice.example/mobile/attendance.asmx";
    String m_nameSpace = "http://tempuri.org/";

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized ConfigurationParameter getInstance() {
        if (s_instance == null) {
            s_instance = new ConfigurationParameter();
        }
        return s_instance;
    }
}
