/*
 * Builds twelve extension descriptors once, in the static initializer, through ExtensionFactory.
 * registerExtensions then adds all of them, in declaration order, to the given registry. Because
 * the fields are assigned during class initialization, the first call to registerExtensions or to
 * any field forces them all to be built. Most are repeated message extensions whose element type
 * is AppStateHolderData and whose number is 150, each on a different extended message. The same
 * number can be reused because each extended type has its own number space.
 */
package proto.extensions;

import messages.AppInitState;
import messages.AppStateHolderData;
import messages.AuthRepositoryImpl;
import messages.CarrierMessage;
import messages.ContainerMessage;
import messages.CountedMessage;
import messages.FavoritesRepository;
import messages.HostMessage;
import messages.KVarianceEnum;
import messages.OwnerMessage;
import messages.SsdpServiceListener;

import wire.CoroutineContext;
import wire.ExtensionFactory;
import wire.ExtensionField;
import wire.ValueType;

/** Declares the extension fields numbered 150 to 153 and registers them. */
public abstract class ExtensionDescriptors {
    /**
     * Singular int32 extension on CountedMessage.
     */
    public static final ExtensionField int32Extension;
    public static final ExtensionField messageExtensionB;
    public static final ExtensionField messageExtensionC;
    public static final ExtensionField messageExtensionD;
    public static final ExtensionField messageExtensionE;
    public static final ExtensionField messageExtensionF;
    public static final ExtensionField messageExtensionG;
    public static final ExtensionField messageExtensionI;
    public static final ExtensionField messageExtensionJ;
    public static final ExtensionField messageExtensionK;
    public static final ExtensionField messageExtensionL;
    public static final ExtensionField nestedExtension;

    static {
        CountedMessage countedMessage = CountedMessage.DEFAULT_INSTANCE;
        // Singular int32 on CountedMessage: default 0, number 151, boxed as Integer.
        int32Extension = ExtensionFactory.newSingularExtension(countedMessage, 0, null, 151, ValueType.INT32, Integer.class);
        AppStateHolderData appStateHolderData = AppStateHolderData.DEFAULT_INSTANCE;
        // Arguments are: the extended type's default instance, the element prototype, the field
        // number, the wire value type and the element class.
        messageExtensionB = ExtensionFactory.newRepeatedExtension(AuthRepositoryImpl.DEFAULT_INSTANCE, appStateHolderData, 150, ValueType.MESSAGE, AppStateHolderData.class);
        messageExtensionC = ExtensionFactory.newRepeatedExtension(SsdpServiceListener.DEFAULT_INSTANCE, appStateHolderData, 150, ValueType.MESSAGE, AppStateHolderData.class);
        messageExtensionD = ExtensionFactory.newRepeatedExtension(HostMessage.DEFAULT_INSTANCE, appStateHolderData, 150, ValueType.MESSAGE, AppStateHolderData.class);
        FavoritesRepository favoritesRepository = FavoritesRepository.DEFAULT_INSTANCE;
        // FavoritesRepository carries four extensions at numbers 150, 152 and 153 (repeated) and
        // 151 (singular), so no number repeats on it.
        messageExtensionE = ExtensionFactory.newRepeatedExtension(favoritesRepository, appStateHolderData, 150, ValueType.MESSAGE, AppStateHolderData.class);
        messageExtensionF = ExtensionFactory.newRepeatedExtension(favoritesRepository, appStateHolderData, 152, ValueType.MESSAGE, AppStateHolderData.class);
        messageExtensionG = ExtensionFactory.newRepeatedExtension(favoritesRepository, appStateHolderData, 153, ValueType.MESSAGE, AppStateHolderData.class);
        AppInitState appInitState = AppInitState.DEFAULT_INSTANCE;
        // Singular message extension: AppInitState's default instance serves as both the default
        // value and the message prototype.
        nestedExtension = ExtensionFactory.newSingularExtension(favoritesRepository, appInitState, appInitState, 151, ValueType.MESSAGE, AppInitState.class);
        messageExtensionI = ExtensionFactory.newRepeatedExtension(OwnerMessage.DEFAULT_INSTANCE, appStateHolderData, 150, ValueType.MESSAGE, AppStateHolderData.class);
        messageExtensionJ = ExtensionFactory.newRepeatedExtension(CarrierMessage.DEFAULT_INSTANCE, appStateHolderData, 150, ValueType.MESSAGE, AppStateHolderData.class);
        messageExtensionK = ExtensionFactory.newRepeatedExtension(ContainerMessage.DEFAULT_INSTANCE, appStateHolderData, 150, ValueType.MESSAGE, AppStateHolderData.class);
        messageExtensionL = ExtensionFactory.newRepeatedExtension(KVarianceEnum.DEFAULT_INSTANCE, appStateHolderData, 150, ValueType.MESSAGE, AppStateHolderData.class);
    }

    /**
     * Adds every extension declared above to the context, in the order the fields are declared.
     */
    public static void registerExtensions(CoroutineContext context) {
        context.add(int32Extension);
        context.add(messageExtensionB);
        context.add(messageExtensionC);
        context.add(messageExtensionD);
        context.add(messageExtensionE);
        context.add(messageExtensionF);
        context.add(messageExtensionG);
        context.add(nestedExtension);
        context.add(messageExtensionI);
        context.add(messageExtensionJ);
        context.add(messageExtensionK);
        context.add(messageExtensionL);
    }
}
