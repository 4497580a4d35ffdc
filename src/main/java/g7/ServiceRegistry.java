package g7;

import java.util.HashMap;

/** 服务注册表 */
public class ServiceRegistry {

    // 声明一个static的ServiceRegistry实例，用于保存唯一的ServiceRegistry对象
    public static volatile ServiceRegistry instance;
    // 声明一个HashMap<String, BaseServices>实例，用于保存服务名和对应的服务对象
    public HashMap<String, BaseServices> services;

    // 构造函数，初始化services HashMap
    /**
     * Constructs a new ServiceRegistry instance and initializes the services map.
     */
    public ServiceRegistry() {
        services = new HashMap<>();
    }

    // 获取唯一的ServiceRegistry实例
    /**
     * Returns the singleton instance of the ServiceRegistry.
     *
     * @return the singleton instance of the ServiceRegistry
     */
    public static ServiceRegistry getInstance() {
        // The first check skips locking once the registry exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }
}
