package com.tf.show.editor.filter.slidetiming;

/**
 * The keys of the values an {@link AnimationInfo} or a {@link BuildInfo} holds.
 */
enum Key {
    nodeType,
    delayTime,
    presetClass,
    presetID,
    presetSubtype,
    advancedSubtype,
    advancedValue,
    effectProperty,
    repeat,
    rewindOption,
    speed,
    triggerShape,
    groupID,
    paragraphTextRange,
    characterRange,
    shapeID,
    timeNode,
    SubInfo,
    iterateType,
    iterateDeley,
    paraBuildType,
    buildLevel,
    autoAdvanceTime,
    animateAttachedShapeOption,
    animateBackground,
    autoUpdateAnimationBackground,
    animateBuild,
    animated
}
