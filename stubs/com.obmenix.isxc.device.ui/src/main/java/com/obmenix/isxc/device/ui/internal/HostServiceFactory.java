// Stand-in for the host client: serves its services to the workbench, one shared instance each, over
// the data read from the file named by the system property isxc.host.data, else the bundled sample.
package com.obmenix.isxc.device.ui.internal;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

public class HostServiceFactory extends AbstractServiceFactory {
  private static HostCustomPropertyService customPropertyService;
  private static HostDeviceService deviceService;

  @Override
  public Object create(@SuppressWarnings("rawtypes") Class serviceInterface, IServiceLocator parentLocator,
      IServiceLocator locator) {
    load();
    return serviceInterface == ICustomPropertyService.class ? customPropertyService : deviceService;
  }

  private static synchronized void load() {
    if (deviceService != null) {
      return;
    }
    String file = System.getProperty("isxc.host.data");
    List<String[]> rows = new ArrayList<String[]>();
    try (InputStream in = file != null ? new FileInputStream(file)
        : HostServiceFactory.class.getResourceAsStream("/data/sample-data.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        if (!line.isBlank() && !line.startsWith("#")) {
          rows.add(line.split("\\|", -1));
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    customPropertyService = new HostCustomPropertyService(rows);
    deviceService = new HostDeviceService(rows, customPropertyService);
  }
}
